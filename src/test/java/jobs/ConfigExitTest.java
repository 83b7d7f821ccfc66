package jobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Config code 405 shows the server's message and ends the game 3 s later (its
 * System.exit is caught here, so that the test JVM goes on); no retry dialog and no login.
 */
public class ConfigExitTest extends JobTest {
    @Test
    public void code405ToastsTheMessageAndEndsTheGame() throws Exception {
        settings.setProperty("config.code", "405");
        launch();
        runUntil("toast", () -> settings.getProperty("config.msg").equals(ShadowToast.getTextOfLatestToast()));
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            runFor(8000);
            fail("the game did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertNull(topDialog());
        assertTrue(activity.getAccount("").isEmpty());
    }
}
