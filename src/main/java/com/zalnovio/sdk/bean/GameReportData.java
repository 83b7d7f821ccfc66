package com.zalnovio.sdk.bean;

import java.io.Serializable;

/**
 * A role event from the game (entersvr, levelup, custom).
 */
public class GameReportData implements Serializable {
    public String reportType;
    public String nickName;
    public String serverId;
    public String roleId;
    public String ext;
    public int level;
    /**
     * Unix seconds.
     */
    public long time;
    public long regTime;
}
