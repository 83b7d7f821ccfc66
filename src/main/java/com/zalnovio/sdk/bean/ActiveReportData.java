/*
 * Captures a snapshot of app and device identity for an activation report. Every field except
 * device_id is filled by an initializer when the object is constructed, reading from Constants,
 * DeviceUtil, Kits, android.os.Build and the default TimeZone, so the values reflect the moment of
 * construction.
 */
package com.zalnovio.sdk.bean;

import android.os.Build;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;

import java.io.Serializable;
import java.util.TimeZone;

public class ActiveReportData implements Serializable {
    public String channel_id = Constants.CHANNEL_ID;
    public String app_id = Constants.APP_ID;
    public String app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
    public String network_type = DeviceUtil.GetNetworkType();
    public String sim = DeviceUtil.getIccId();
    public String manufacturer = Build.MANUFACTURER;
    public String model = Build.MODEL;
    public String os = "android";
    public String os_ver = Build.VERSION.RELEASE;
    public String screen = "android";
    public String carrier = "";
    public String imei = Constants.IMEI;
    public String imei2 = Constants.IMEI2;
    public String oaid = Constants.OAID;
    public String android_id = DeviceUtil.getAndroidId();
    public String mac = DeviceUtil.getMac();
    /**
     * The only field with no initializer; it stays null unless the caller assigns it.
     */
    public String device_id;
    public String timezone = TimeZone.getDefault().getID();
    /**
     * The current time in whole seconds as a string: 1700000000123 ms becomes "1700000000".
     */
    public String phonetime = String.valueOf(System.currentTimeMillis() / 1000);
}
