/*
 * Drives the rewarded ad flow as Unity calls it after login: preload and load, wait for cAdp to
 * read "0", show at place "shop", then wait for "3". It then finds the socket report and checks
 * that it carries that place and the login token.
 */
package jobs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Unity loads and shows a rewarded ad; the listener drives cAdp, and the reward is reported over the socket. */
public class RewardedAdTest extends JobTest {
    @Test
    public void adIsLoadedShownAndRewardReported() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        activity.preloadAd();
        activity.loadAd("rewarded");
        runUntil("ad loaded", () -> "0".equals(activity.cAdp("")));
        activity.showAd("shop");
        runUntil("reward", () -> "3".equals(activity.cAdp("")));
        runUntil("ad report stored", () -> adReport() != null);
        JSONObject ad = JSON.parseObject(adReport().getJSONObject("request").getString("data"));
        assertEquals("shop", ad.getString("ad_place"));
        assertEquals(activity.getToken(), ad.getString("token"));
    }

    /**
     * Returns the body of the first socket report whose cmd is 5, or null while none has arrived.
     */
    private JSONObject adReport() {
        for (JSONObject r : server.reports()) {
            if ("socket".equals(r.getString("kind")) && r.getJSONObject("body").getIntValue("cmd") == 5) {
                return r.getJSONObject("body");
            }
        }
        return null;
    }
}
