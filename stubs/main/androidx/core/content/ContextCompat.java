/*
 * Stand-in for AndroidX Core's androidx.core.content.ContextCompat: resource look-ups through the
 * Context (all API levels in use have them).
 */
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
