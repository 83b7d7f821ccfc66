package jobs;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * MainActivity hands its lifecycle to the SDK: the float ball goes down while the game is
 * away and comes back with the focus, the system bars are hidden again on resume, and destroying
 * the game closes its socket.
 */
public class LifecycleTest extends JobTest {
    @Test
    public void hooksReachTheSdk() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        View decor = activity.getWindow().getDecorView();
        runUntil("ball", this::ballShown);

        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(false).pause().stop();
        assertEquals(View.GONE, ball().getVisibility());
        controller.restart().resume().windowFocusChanged(true);
        runUntil("ball back", this::ballShown);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        runUntil("socket", () -> server.socketConnections() > 0);
        controller.pause().stop().destroy();
        runUntil("socket closed", () -> server.socketConnections() == 0);
    }
}
