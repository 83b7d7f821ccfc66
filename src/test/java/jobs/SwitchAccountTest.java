package jobs;

import com.unity3d.player.UnityPlayer;
import com.zalnovio.sdk.AwInSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player confirms "switch account"; the login page shows, and once another account
 * logs in (Google) the game is told OnLogout with the switch scene (1).
 */
public class SwitchAccountTest extends LoginPageTest {
    @Test
    public void switchShowsLoginPageAndGameHearsLogout() throws Exception {
        launch();
        runUntil("fast login", () -> !activity.getAccount("").isEmpty());
        String visitor = activity.getAccount("");

        AwInSDK.getInstance().showSwitchAccountDialog();
        runUntil("switch dialog", () -> view("tv_confirm") != null);
        tap("tv_confirm");
        runUntil("login page", () -> view("tv_other_login") != null);
        assertEquals(visitor, text("tv_account"));
        assertFalse(UnityPlayer.messages.contains("PlatformProxy OnLogout 1"));

        tap("tv_other_login");
        tap("iv_select");
        tap("tv_more_login_type");
        tap("rl_item", 0);
        returnSignIn();
        runUntil("other account", () -> !activity.getAccount("").equals(visitor));
        assertTrue(UnityPlayer.messages.contains("PlatformProxy OnLogout 1"));
    }
}
