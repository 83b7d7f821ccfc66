package jobs;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.SdkController;

import static jobs.AccountLoginTest.saved;
import static jobs.AccountLoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Refused logins: the agreement box blocks login until ticked; a password changed elsewhere
 * is refused by the server; a refused account is deleted from the list.
 */
public class LoginFaultsTest extends LoginPageTest {
    @Test
    public void refusedLoginsAndDeletedAccount() throws Exception {
        Files.writeString(Paths.get(settings.getProperty("data.dir"), "state.json"), "{\"tokens\":{},\"users\":{"
                + user("aw1", "new-pw") + "," + user("aw2", "pw2") + "}}");
        AwInSDK.mApplication = RuntimeEnvironment.getApplication();
        SPUtils.saveUserInfo(saved("aw2", "pw2"));
        SPUtils.saveUserInfo(saved("aw1", "old-pw"));
        launchToLoginPage();

        // Both agreement links exist and the config leaves the box unticked: login waits for it.
        tap("tv_login");
        runUntil("agreement hint", () -> "Please read and agree to the User Agreement and the Privacy Policy".equals(ShadowToast.getTextOfLatestToast()));
        // aw1's password was changed elsewhere: the server refuses the saved one.
        tap("iv_select");
        tap("tv_login");
        runUntil("refusal", () -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SdkController.isLoggedIn);

        // The user deletes aw1 from the list; aw2 is shown and is the only account saved.
        tap("rl_tag");
        tap("iv_delete", 0);
        assertEquals("aw2", text("tv_account"));
        assertEquals(1, SPUtils.getUserInfoList().size());
        assertEquals("aw2", SPUtils.getFirstUserInfo().account);
    }
}
