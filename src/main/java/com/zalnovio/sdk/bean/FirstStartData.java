/*
 * Describes a single first-start event. Unlike the sibling beans it is not Serializable, and
 * channel_id stays null unless the caller sets it.
 */
package com.zalnovio.sdk.bean;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.Kits;

import java.util.TimeZone;

public class FirstStartData {
    public String app_id = Constants.APP_ID;
    public String app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
    public String event_name;
    public String event_properties;
    public String channel_id;
    /**
     * post_time and phonetime take the same seconds value, one as a long and one as a string.
     */
    public long post_time = System.currentTimeMillis() / 1000;
    public String timezone = TimeZone.getDefault().getID();
    public String phonetime = String.valueOf(System.currentTimeMillis() / 1000);
}
