package jobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;

/**
 * Job 1's error path: config code 405 shows the server's message and ends the game (3 s later, not
 * awaited here, as System.exit would end the test JVM); no retry dialog and no login.
 */
public class ConfigExitTest extends JobTest {
    @Test
    public void code405ToastsTheMessage() throws Exception {
        settings.setProperty("config.code", "405");
        launch();
        runUntil("toast", () -> settings.getProperty("config.msg").equals(ShadowToast.getTextOfLatestToast()));
        runFor(500);
        assertNull(topDialog());
    }
}
