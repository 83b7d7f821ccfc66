package jobs;

import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.bridge.JsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float panel's account centre. No JS runs under Robolectric, so the test calls the
 * methods of the panel's own JS bridge that its links call; the rest is the user in the dialogs.
 */
public class AccountCentreTest extends JobTest {
    @Test
    public void bindPhoneWithCaptchaAndAliasRule() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        runUntil("ball shown", this::ballShown);
        ball().performClick();
        JsBridge page = (JsBridge) shadowOf((WebView) view("web_game_view")).getJavascriptInterface("awsdk");

        // Bind phone: a wrong code is refused by the server (the dialog stays), the printed one binds.
        page.bindPhone();
        runUntil("bind phone dialog", () -> view("et_phone") != null);
        type("et_phone", "13800138000");
        view("tv_send").performClick();
        String code = captcha("13800138000");
        type("et_verify", code.equals("123456") ? "654321" : "123456");
        view("tv_bind").performClick();
        runUntil("refusal", () -> "wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(view("tv_bind"));
        type("et_verify", code);
        view("tv_bind").performClick();
        runUntil("saved user bound", () -> SPUtils.getUserInfo().is_bind_mobile == 1);
        assertEquals("13800138000", user().getString("mobile"));

        // Alias: a name against the format rule is refused before any request.
        page.setAccountAlias();
        runUntil("alias dialog", () -> view("et_account_alias") != null);
        type("et_account_alias", "ab!");
        view("tv_alter").performClick();
        runUntil("format hint", () -> "Aliases are 4-20 letters, digits or underscores".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getAccount(""), user().getString("show_account"));
    }

    private static void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    private JSONObject user() throws Exception {
        return serverState().getJSONObject("users").getJSONObject(activity.getAccount(""));
    }
}
