/*
 * Stand-in for AndroidX's androidx.recyclerview.widget.RecyclerView, small: a LinearLayout that
 * shows EVERY item of its adapter (no recycling, no scrolling of its own). On setAdapter and on
 * each notifyDataSetChanged it creates and binds one view holder per position; the layout
 * manager's orientation and reverse order are honoured.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the AndroidX class, which extends ViewGroup, this one is a LinearLayout. Its adapter
 * keeps a list of the RecyclerViews showing it and rebuilds each of them on notifyDataSetChanged.
 * Passing any layout manager other than LinearLayoutManager leaves the orientation unchanged but
 * still rebinds every item.
 */
public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private boolean reverseLayout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layout;
            setOrientation(linear.orientation == LinearLayoutManager.HORIZONTAL ? HORIZONTAL : VERTICAL);
            reverseLayout = linear.reverseLayout;
        }
        bindAll();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        bindAll();
    }

    private void bindAll() {
        removeAllViews();
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                View itemView = adapter.createAndBind(this, position);
                addView(itemView, reverseLayout ? 0 : getChildCount());
            }
        }
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return getOrientation() == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) params) : new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    /** An item view's layout params (margins included). */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Places the item views; only LinearLayoutManager exists here. */
    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.bindAll();
            }
        }

        /** One item view at a position, with RecyclerView layout params, bound before it is shown. */
        View createAndBind(RecyclerView parent, int position) {
            // Every holder is created with view type 0 because the stub Adapter has no
            // getItemViewType, unlike AndroidX, which passes the adapter's view type for the
            // position.
            VH holder = onCreateViewHolder(parent, 0);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null) {
                holder.itemView.setLayoutParams(parent.generateDefaultLayoutParams());
            } else if (!parent.checkLayoutParams(params)) {
                holder.itemView.setLayoutParams(parent.generateLayoutParams(params));
            }
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
