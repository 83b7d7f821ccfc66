package jobs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A game event from Unity reaches the socket server signed (the cache until acked:
 * ReportCacheTest); an event with a null level keeps the last level.
 */
public class GameReportTest extends JobTest {
    @Test
    public void trackedEventIsStoredSigned() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        activity.trackEvent("{\"type\":\"levelup\",\"level\":3}");
        runUntil("levelup report stored", () -> gameReport(server, "levelup", true) != null);
        JSONObject stored = gameReport(server, "levelup", true);
        assertNull("the server accepted the sign", stored.get("rejected"));
        JSONObject data = JSON.parseObject(stored.getJSONObject("request").getString("data"));
        assertEquals(activity.getAccount(""), data.getString("openid"));
        assertEquals(3, data.getIntValue("level"));

        // an event whose level is null is reported at the last level
        activity.trackEvent("{\"type\":\"customAnalysis\",\"event_properties\":{},\"level\":null}");
        runUntil("custom report stored", () -> gameReport(server, "custom", true) != null);
        assertEquals(3, JSON.parseObject(gameReport(server, "custom", true).getJSONObject("request").getString("data")).getIntValue("level"));
    }

    /** The newest socket game report of that event type the server stored (refused ones too when asked). */
    static JSONObject gameReport(StandinServer server, String eventType, boolean refusedToo) {
        JSONObject found = null;
        for (JSONObject r : server.reports()) {
            JSONObject body = r.getJSONObject("body");
            if ("socket".equals(r.getString("kind")) && body.getIntValue("cmd") == 4
                    && (refusedToo || body.get("rejected") == null)
                    && eventType.equals(JSON.parseObject(body.getJSONObject("request").getString("data")).getString("eventtype"))) {
                found = body;
            }
        }
        return found;
    }
}
