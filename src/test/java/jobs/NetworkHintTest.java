package jobs;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: after login, the no-network hint shows once the device has been offline for the
 * config's arder.no_network_time seconds in a row (shorter drops do not add up); retry while
 * still offline keeps it with a toast, and it goes when the network is back.
 */
public class NetworkHintTest extends JobTest {
    @Test
    public void hintAfterConfiguredOfflineSeconds() throws Exception {
        JSONObject config = JSON.parseObject(Files.readString(Paths.get("stubs/standin-config.json")));
        config.getJSONObject("arder").put("no_network_time", 4);
        Path file = Files.createTempFile("config", ".json");
        Files.writeString(file, config.toJSONString());
        settings.setProperty("config.file", file.toString());
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());

        network(false);
        runFor(2200);
        network(true);
        runFor(1500);
        network(false);
        runFor(2200);
        assertNull(view("tv_regain"));
        runUntil("no-network hint", () -> view("tv_regain") != null);
        view("tv_regain").performClick();
        runUntil("offline toast", () -> "No network connection, please check your network".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(view("tv_regain"));
        network(true);
        runUntil("hint gone", () -> view("tv_regain") == null);
    }

    private void network(boolean on) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
