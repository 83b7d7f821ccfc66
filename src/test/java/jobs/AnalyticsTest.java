package jobs;

import com.adjust.sdk.Adjust;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The level-5 event from Unity reaches Facebook, Firebase and Adjust (under the token the
 * config's adjust.dc maps it to), registration goes to Adjust under adjust.client.reg, and Adjust's
 * attribution reaches the server.
 */
public class AnalyticsTest extends JobTest {
    @Test
    public void levelFiveGoesToEachAnalyticsSdkAndAttributionIsUploaded() throws Exception {
        config(c -> c.getJSONObject("adjust").put("dc", JSON.parseObject("{\"r8hgj1\":\"adj_level5\"}")));
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        activity.trackEvent("{\"type\":\"levelup\",\"level\":4}");
        activity.trackEvent("{\"type\":\"levelup\",\"level\":5}");
        String params = "{uid=" + activity.getAccount("") + "}";
        assertEquals("[r8hgj1 " + params + "]", AppEventsLogger.events.toString());
        assertTrue(FirebaseAnalytics.events.toString(), FirebaseAnalytics.events.contains("r8hgj1 " + params));
        assertTrue(Adjust.trackedEvents.toString(), Adjust.trackedEvents.contains("evt_reg {}"));
        assertTrue(Adjust.trackedEvents.toString(), Adjust.trackedEvents.contains("adj_level5 " + params));
        runUntil("attribution stored", () -> server.reports().stream().anyMatch(r -> "Adjust/v1/device".equals(r.getString("kind"))));
    }
}
