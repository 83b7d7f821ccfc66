/*
 * Stand-in for Glide as repackaged under com.aw.bumptech.glide (image loading). Nothing is
 * fetched: an image view gets a plain solid-colour placeholder in place of the image (see
 * RequestBuilder).
 */
package com.aw.bumptech.glide;

import android.app.Activity;

public class Glide {
    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
