package com.zalnovio.sdk.bean;

import java.io.Serializable;

/**
 * A rewarded-ad report; sent as JSON over the socket.
 */
public class AdReportData implements Serializable {
    public String ad_id;
    public String ad_place;
    public String ad_type;
    public String ad_platform;
    public int status;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
