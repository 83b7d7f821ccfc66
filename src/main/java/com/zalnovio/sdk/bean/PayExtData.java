package com.zalnovio.sdk.bean;

import java.io.Serializable;

/**
 * The game's role data that goes into PayData.ext as JSON.
 */
public class PayExtData implements Serializable {
    public String server_id;
    public String role_id;
}
