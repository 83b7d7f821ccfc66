/*
 * Stand-in for Glide's RequestManager, as repackaged under com.aw.bumptech.glide: starts a request
 * for an image URL.
 */
package com.aw.bumptech.glide;

public class RequestManager {
    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
