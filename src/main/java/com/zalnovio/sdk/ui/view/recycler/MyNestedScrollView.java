package com.zalnovio.sdk.ui.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolling container of the saved-account list in the quick-login layout.
 */
public class MyNestedScrollView extends ScrollView {

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
