package jobs;

import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zalnovio.sdk.AwInSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the login page the user logs in as a visitor, by phone with the server's captcha,
 * with Google and with Facebook; each ends logged in as the server's user of that kind.
 */
public class LoginTypesTest extends LoginPageTest {
    @Test
    public void eachLoginTypeLogsIn() throws Exception {
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        launchToLoginPage();
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);

        tap("iv_select");
        tap("rl_item", 0);
        assertEquals("LOGIN_VISITOR", loggedIn("").getString("type"));

        String visitor = activity.getAccount("");
        otherLoginPage();
        tap("rl_item", 1);
        runUntil("phone login", () -> view("et_phone") != null);
        ((EditText) view("et_phone")).setText("13800138000");
        tap("tv_send");
        ((EditText) view("et_verify")).setText(captcha("13800138000"));
        userPause();
        tap("tv_login");
        assertEquals("13800138000", loggedIn(visitor).getString("mobile"));

        String phone = activity.getAccount("");
        otherLoginPage();
        tap("tv_more_login_type");
        tap("rl_item", 0);
        returnSignIn();
        assertEquals("google:google-user-1", loggedIn(phone).getString("google_id"));

        String google = activity.getAccount("");
        otherLoginPage();
        tap("tv_more_login_type");
        tap("rl_item", 1);
        returnSignIn();
        assertEquals("fb:fb-user-1", loggedIn(google).getString("facebook_id"));
    }

    /** Logs out; on the saved-accounts page that follows, opens the other ways to log in. */
    private void otherLoginPage() throws Exception {
        AwInSDK.getInstance().logout();
        runUntil("saved-accounts page", () -> view("tv_other_login") != null);
        tap("tv_other_login");
        tap("iv_select");
        userPause();
    }

    /** Waits for the game to get a new account; returns the server's user the token belongs to. */
    private JSONObject loggedIn(String before) throws Exception {
        runUntil("login", () -> !activity.getAccount("").equals(before) && !activity.getToken().isEmpty());
        JSONObject state = serverState();
        return state.getJSONObject("users").getJSONObject(state.getJSONObject("tokens").getString(activity.getToken()));
    }
}
