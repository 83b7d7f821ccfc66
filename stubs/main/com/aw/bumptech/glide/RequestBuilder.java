/*
 * Stand-in for Glide's RequestBuilder, as repackaged under com.aw.bumptech.glide. Nothing is
 * fetched: into(view) shows a plain solid-colour placeholder, its colour taken from the URL, so
 * different images stay apart.
 */
package com.aw.bumptech.glide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.Objects;

public class RequestBuilder {
    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    public void into(ImageView view) {
        int hash = Objects.hashCode(url);
        view.setImageDrawable(new ColorDrawable(Color.rgb(0x40 + (hash & 0x7F), 0x40 + ((hash >> 8) & 0x7F), 0x40 + ((hash >> 16) & 0x7F))));
    }
}
