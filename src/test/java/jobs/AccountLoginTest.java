/*
 * Logging in from the saved-accounts list. It seeds the fake server's state.json with two users
 * and saves both accounts locally, then checks that the page shows aw1, switches to aw2 through
 * the dropdown, logs in, and checks that the server issued the token to aw2.
 */
package jobs;

import com.alibaba.fastjson.JSON;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/** The saved-accounts page; the user picks the second account and logs in with its password. */
public class AccountLoginTest extends LoginPageTest {
    @Test
    public void pickedSavedAccountLogsIn() throws Exception {
        // Both helpers hash the password with md5Encode, so the server user and the locally saved
        // account carry the same pwd value.
        Files.writeString(Paths.get(settings.getProperty("data.dir"), "state.json"), "{\"tokens\":{},\"users\":{"
                + user("aw1", "pw1") + "," + user("aw2", "pw2") + "}}");
        AwInSDK.mApplication = RuntimeEnvironment.getApplication();
        // The accounts are saved in reverse order, so aw1, saved last, is the one the page shows
        // first, as the assertion below expects.
        SPUtils.saveUserInfo(saved("aw2", "pw2"));
        SPUtils.saveUserInfo(saved("aw1", "pw1"));

        launchToLoginPage();
        assertEquals("aw1", text("tv_account"));
        tap("rl_tag");
        tap("tv_account", 2);
        assertEquals("aw2", text("tv_account"));
        tap("iv_select");
        tap("tv_login");
        runUntil("login", () -> activity.getAccount("").equals("aw2"));
        // The tokens map goes from token to account, so the token the game received must belong to
        // aw2.
        assertEquals("aw2", serverState().getJSONObject("tokens").getString(activity.getToken()));
    }

    static String user(String account, String pwd) {
        return "\"" + account + "\":{\"account\":\"" + account + "\",\"show_account\":\"" + account + "\",\"pwd\":\""
                + MD5Util.md5Encode(pwd) + "\",\"type\":\"LOGIN_VISITOR\",\"apps\":{}}";
    }

    /** An account the app saved at an earlier login: the server's md5 of its password, no token. */
    static LoginResultBean.DataBean saved(String account, String pwd) {
        return JSON.parseObject("{\"account\":\"" + account + "\",\"show_account\":\"" + account + "\",\"pwd\":\""
                + MD5Util.md5Encode(pwd) + "\",\"type\":\"LOGIN_VISITOR\"}", LoginResultBean.DataBean.class);
    }
}
