package jobs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** With fast login on, start-up registers a visitor and the game gets its account. */
public class AutoLoginTest extends JobTest {
    @Test
    public void visitorIsRegisteredAndLoggedIn() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        assertEquals(activity.getAccount(""), serverState().getJSONObject("tokens").getString(activity.getToken()));
    }
}
