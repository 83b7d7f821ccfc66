package com.zalnovio.sdk.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to pixels with the display density, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
