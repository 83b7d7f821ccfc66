/*
 * Server notice with a display type, a show frequency, a title, content and one button with its
 * text and jump target, all strings under data.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;

import app.base.ApiResult;

public class NoticeBean extends ApiResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * NORMAL, CLOSE_SERVER or JUMP.
         */
        public String type;
        /**
         * ONCE_PER_DAY or EVERY_TIME.
         */
        public String freq;
        public String title;
        public String content;
        public String button_text;
        public String button_jump;
    }
}
