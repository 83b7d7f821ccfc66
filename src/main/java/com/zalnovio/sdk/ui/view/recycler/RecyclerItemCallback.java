package com.zalnovio.sdk.ui.view.recycler;

/**
 * Tap on an adapter row.
 *
 * @param <T>  the row's data
 * @param <VH> the row's view holder
 */
public abstract class RecyclerItemCallback<T, VH> {

    /**
     * @param type 0 when the row itself was tapped, 1 when its delete icon was tapped
     */
    public abstract void onItemClick(int position, T data, int type, VH holder);
}
