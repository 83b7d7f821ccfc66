package jobs;

import com.alibaba.fastjson.JSON;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/**
 * On a second start, the token saved by the first start is refreshed (User/v20/refresh) and
 * the game gets that account; no visitor is registered.
 */
public class RefreshLoginTest extends JobTest {
    @Test
    public void storedTokenIsRefreshed() throws Exception {
        // What the first start left: the account on the server, and in the app's saved accounts.
        Files.writeString(Paths.get(settings.getProperty("data.dir"), "state.json"), "{\"tokens\":{\"tok-1\":\"aw1\"},"
                + "\"users\":{\"aw1\":{\"account\":\"aw1\",\"show_account\":\"aw1\",\"pwd\":\"x\",\"type\":\"LOGIN_VISITOR\",\"apps\":{}}}}");
        AwInSDK.mApplication = RuntimeEnvironment.getApplication();
        LoginResultBean.DataBean saved = JSON.parseObject("{\"account\":\"aw1\",\"token\":\"tok-1\"}", LoginResultBean.DataBean.class);
        SPUtils.saveUserInfo(saved);

        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        assertEquals("aw1", activity.getAccount(""));
        assertEquals("tok-1", activity.getToken());
        assertEquals(1, serverState().getJSONObject("users").size());
    }
}
