package jobs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertTrue;

/**
 * Job 1: start-up fetches the config and applies it; a config that asks for the agreement and has
 * a splash ad shows both before the login goes on; the socket is connected and beats.
 */
public class StartupTest extends JobTest {
    @Test
    public void configAgreementSplashThenLogin() throws Exception {
        JSONObject config = JSON.parseObject(Files.readString(Paths.get("stubs/standin-config.json")));
        config.put("is_privacy_modal", 1);
        config.put("adv", JSON.parseObject("{\"is_show\":true,\"img_normal\":\"http://api.example:8040/img/splash.png\",\"jump_url\":\"\"}"));
        Path file = Files.createTempFile("config", ".json");
        Files.writeString(file, config.toJSONString());
        settings.setProperty("config.file", file.toString());
        launch();

        runUntil("agreement", () -> view("tv_agree") != null);
        runFor(500);
        assertTrue("no login before the agreement", activity.getAccount("").isEmpty());
        view("tv_agree").performClick();
        runUntil("splash", () -> view("tv_skip") != null);
        runFor(500);
        assertTrue("no login during the splash", activity.getAccount("").isEmpty());
        view("tv_skip").performClick();

        runUntil("login", () -> !activity.getAccount("").isEmpty());
        // the config's country and channel make the channel id the game reads
        assertTrue(activity.getChannelIdAndVCode("").startsWith("gp_us_gp,"));
        runUntil("heartbeat", () -> server.heartbeats() > 0);
    }
}
