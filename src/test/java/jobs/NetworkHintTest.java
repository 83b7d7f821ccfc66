package jobs;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * After login, the no-network hint shows once the device has been offline for the
 * config's arder.no_network_time seconds in a row (shorter drops do not add up); retry while
 * still offline keeps it with a toast, and it goes when the network is back.
 */
public class NetworkHintTest extends JobTest {
    @Test
    public void hintAfterConfiguredOfflineSeconds() throws Exception {
        config(c -> c.getJSONObject("arder").put("no_network_time", 5));
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());

        // the monitor counts offline seconds on its own clock: each drop stays under 5 of them,
        // the two together do not
        network(false);
        runFor(3500);
        network(true);
        runFor(3000);
        network(false);
        runFor(3500);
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
