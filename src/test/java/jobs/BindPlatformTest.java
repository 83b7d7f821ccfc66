/*
 * Checks that binding Google from Unity updates the server's user, the saved user info and the
 * game's listener, and that a second bind stops without a sign-in. The game's LoginListener is
 * wrapped in a proxy that records each onBindSuccess argument and forwards every call, and the
 * Google sign-in result is played back to the activity.
 */
package jobs;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.callback.LoginListener;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Unity bindPlatform(2) binds the signed-in Google account to the logged-in user. */
public class BindPlatformTest extends JobTest {
    @Test
    public void googleIsBoundOnServerAndGameIsTold() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        LoginListener game = AwInSDK.loginListener;
        List<LoginResultBean.DataBean> binds = new ArrayList<>();
        AwInSDK.loginListener = (LoginListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoginListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onBindSuccess")) binds.add((LoginResultBean.DataBean) args[0]);
                    // Every call still reaches the game's own listener, so the wrapper only
                    // observes.
                    return method.invoke(game, args);
                });

        activity.bindPlatform(2);
        // A one-element array lets the lambda keep the sign-in request it polled.
        ShadowActivity.IntentForResult[] signIn = {null};
        runUntil("Google sign-in screen", () -> (signIn[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // The sign-in request's intent is handed back as its own result data.
        shadowOf(activity).receiveResult(signIn[0].intent, Activity.RESULT_OK, signIn[0].intent);
        runUntil("onBindSuccess", () -> !binds.isEmpty());

        assertEquals(activity.getAccount(""), binds.get(0).account);
        assertEquals(1, binds.get(0).is_bind_google);
        assertEquals(1, SPUtils.getUserInfo().is_bind_google);
        JSONObject user = serverState().getJSONObject("users").getJSONObject(activity.getAccount(""));
        assertEquals("google:google-user-1", user.getString("google_id"));

        // Binding again: the server's user info says Google is bound, so no sign-in starts.
        activity.bindPlatform(2);
        runUntil("already-bound toast", () -> "This Google account is already bound".equals(ShadowToast.getTextOfLatestToast()));
        // The second bind started no new sign-in request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // onBindSuccess was not called again.
        assertEquals(1, binds.size());
    }
}
