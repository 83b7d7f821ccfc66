/*
 * Builds a report payload sent with the user's token, app id, open id and time context. Both
 * constructors call initOpenId, and the token, time and version fields are read when the object is
 * created. A report built before login therefore carries whatever SPUtils returns at that moment.
 */
package com.zalnovio.sdk.bean;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.SPUtils;

import java.io.Serializable;
import java.util.TimeZone;

public class SocketReportData implements Serializable {
    public String token = SPUtils.getToken();
    public String app_id = Constants.APP_ID;
    public String openid = "";
    public String data = "";
    public String timezone = TimeZone.getDefault().getID();
    public String phonetime = String.valueOf(System.currentTimeMillis() / 1000);
    public String app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;

    /**
     * Copies the stored account into openid. When SPUtils.getUserInfo returns null, openid keeps
     * its "" default.
     */
    public void initOpenId() {
        LoginResultBean.DataBean dataBean = SPUtils.getUserInfo();
        if (dataBean != null) openid = dataBean.account;
    }

    public SocketReportData() {
        initOpenId();
    }

    public SocketReportData(String data) {
        this.data = data;
        initOpenId();
    }
}
