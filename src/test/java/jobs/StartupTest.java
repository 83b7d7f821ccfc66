package jobs;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Start-up fetches the config and applies it; a config that asks for the agreement and has
 * a splash ad to show shows both before the login goes on; the socket is connected and beats.
 * A link with no key is skipped, and the rest of the config (Adjust) still applies.
 */
public class StartupTest extends JobTest {
    @Test
    public void configAgreementSplashThenLogin() throws Exception {
        config(c -> {
            c.put("is_privacy_modal", 1);
            c.getJSONArray("link").add(0, JSON.parseObject("{\"key\":\"\",\"url\":\"\"}"));
            c.put("adv", JSON.parseObject("{\"is_show\":true,\"img_normal\":\"http://api.example:8040/img/splash.png\",\"jump_url\":\"\"}"));
        });
        launch();

        runUntil("agreement", () -> view("tv_agree") != null);
        runFor(3000);
        assertTrue("no login before the agreement", activity.getAccount("").isEmpty());
        view("tv_agree").performClick();
        runUntil("splash", () -> view("tv_skip") != null);
        Dialog splash = topDialog();
        // the splash counts its seconds down and goes; the login waits for it
        runUntil("splash over", () -> {
            if (!splash.isShowing()) {
                return true;
            }
            assertTrue("no login during the splash", activity.getAccount("").isEmpty());
            return false;
        });

        runUntil("login", () -> !activity.getAccount("").isEmpty());
        runUntil("heartbeat", () -> server.heartbeats() > 0);
        runUntil("Adjust started", () -> server.reports().stream().anyMatch(r -> "Adjust/v1/device".equals(r.getString("kind"))));
    }
}
