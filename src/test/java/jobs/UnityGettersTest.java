package jobs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Unity's getters return the channel id made from the config and the boot time; showToast
 * shows its text; the level, game version and country set by Unity go into the next event report.
 */
public class UnityGettersTest extends JobTest {
    @Test
    public void gettersAndSetters() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        // the config's country and channel make the channel id the game reads
        assertTrue(activity.getChannelIdAndVCode("").startsWith("gp_us_gp,"));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(activity.getBootTime() > 0 && activity.getBootTime() <= now);
        activity.showToast("Hello");
        runUntil("toast", () -> "Hello".equals(ShadowToast.getTextOfLatestToast()));

        activity.setLevel(7);
        activity.setGameVersion("2.3.1");
        activity.setCountry("BR");
        activity.trackEvent("{\"type\":\"custom\",\"mType\":\"guide_step1\"}");
        JSONObject[] report = {null};
        runUntil("report", () -> (report[0] = server.reports().stream()
                .filter(r -> r.toJSONString().contains("guide_step1")).findFirst().orElse(null)) != null);
        JSONObject data = JSON.parseObject(report[0].getJSONObject("body").getJSONObject("request").getString("data"));
        assertEquals(7, data.getIntValue("level"));
        JSONObject ext = JSON.parseObject(data.getString("ext"));
        assertEquals("2.3.1", ext.getString("kx_version"));
        assertEquals("BR", ext.getString("kx_country"));
    }
}
