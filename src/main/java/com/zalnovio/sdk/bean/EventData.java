/*
 * Wraps a batch of analytics events in one envelope with app, device and network context. Each
 * EventsBean holds one event name, a timestamp and a properties map.
 */
package com.zalnovio.sdk.bean;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventData implements Serializable {
    public String app_id = Constants.APP_ID;
    public String unique_id = "";
    public String device_id;
    public List<EventsBean> events;
    /**
     * Defaults to "0" instead of reading Constants.CHANNEL_ID as the other report beans do.
     */
    public String channel_id = "0";
    public String network_type = DeviceUtil.GetNetworkType();
    public String app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
    public String timezone = TimeZone.getDefault().getID();

    /**
     * The timestamp is set in seconds when each event object is created, not when the batch is
     * sent.
     */
    public static class EventsBean implements Serializable {
        public String event = "";
        public long timestamp = System.currentTimeMillis() / 1000;
        public Map<String, Object> properties = new HashMap<>();
    }
}
