/*
 * Turns off the Facebook and Firebase switches and blanks the Adjust app token in the served
 * config, then logs in, sends a game event and waits three seconds.
 */
package jobs;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With is_facebook, is_firebase off and no Adjust app token, nothing goes out. */
public class AnalyticsSwitchesOffTest extends JobTest {
    @Test
    public void noEventsWhenTheConfigTurnsTheSdksOff() throws Exception {
        config(c -> {
            c.put("is_facebook", 0);
            c.put("is_firebase", 0);
            c.getJSONObject("adjust").getJSONObject("client").put("AppToken", "");
        });
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        activity.trackEvent("{\"type\":\"levelup\",\"level\":5}");
        runFor(3000);
        // The three recorded event lists are concatenated; an empty list prints as [], so "[][][]"
        // means that none of the three got an event.
        assertEquals("[][][]", "" + AppEventsLogger.events + FirebaseAnalytics.events + Adjust.trackedEvents);
        assertTrue(server.reports().stream().noneMatch(r -> "Adjust/v1/device".equals(r.getString("kind"))));
    }
}
