/*
 * Collects device facts as strings for reports and requests. init stores the application context
 * in a static field, and the context-free getters read through it; until init runs, they return ""
 * or "unknow" instead of failing. getMac needs no context at all. The bar-height helpers take an
 * Activity and look up the system's own dimension resources by name.
 */
package com.zalnovio.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for reports and requests. The getters without a Context use the one given to init;
 * bean field initialisers call them, so before init they answer "" (or "unknow").
 */
public class DeviceUtil {
    /**
     * Null until init; every getter that uses it checks for that first.
     */
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context rather than ctx itself, so an Activity passed here is not
        // held by the static field; ctx must not be null.
        context = ctx.getApplicationContext();
    }

    public static String getAndroidId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings is mapped to "", the same as the missing-context case.
        return id == null ? "" : id;
    }

    /**
     * The hardware address of wlan0 as aa:bb:cc:dd:ee:ff; "" when the system does not expose it.
     */
    public static String getMac() {
        try {
            // Only the interface named wlan0 is read, ignoring case; when there is none, the loop
            // ends and "" is returned below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x writes each byte as two lowercase hex digits, with negative bytes taken
                    // as unsigned: bytes 10 and -1 become 0a and ff, joined as 0a:ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
        return "";
    }

    /**
     * The SIM operator's name, or "unknow" when there is none.
     */
    public static String getProvidersName() {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        // An empty operator name is also reported as "unknow".
        return name == null || name.isEmpty() ? "unknow" : name;
    }

    /**
     * WIFI, 2G, 3G, 4G, 5G or MOBILE for the active network; "unknow" when there is none.
     */
    public static String GetNetworkType() {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "unknow";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // A network that is neither Wi-Fi nor mobile, e.g. Ethernet, returns the system's type
            // name as is, such as ETHERNET.
            return info.getTypeName();
        }
        // Mobile subtypes are grouped by generation; any subtype not listed, unknown included,
        // falls through to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The SIM serial; "" without a SIM or without the READ_PHONE_STATE grant.
     */
    @SuppressLint("HardwareIds")
    public static String getIccId() {
        try {
            TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iccId = tm == null ? null : tm.getSimSerialNumber();
            return iccId == null ? "" : iccId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The height comes from the system resource alone, not from whether a bar is shown right now.
     */
    public static int getNavigationBarHeight(Activity activity) {
        return systemDimension(activity, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Activity activity) {
        return systemDimension(activity, "status_bar_height");
    }

    private static int systemDimension(Activity activity, String name) {
        // getIdentifier returns 0 when the system declares no such dimen, and the height is then 0
        // rather than an exception.
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
