package jobs;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's showWebViewDialog opens the config's kefu.fb page (in the browser while the
 * Facebook app is absent, in the app once it is installed); the service dialog of the login page
 * opens the dialer, mail and the page, and its use reaches the server's event store after login.
 */
public class CustomerServiceTest extends JobTest {
    @Test
    public void serviceOpensThePageDialerAndMail() throws Exception {
        System.setProperty("standin.oaid", ""); // no fast login: the login page, with its service link, shows
        launch();
        runUntil("login page", () -> view("tv_service") != null);
        ShadowActivity started = shadowOf(activity);
        String page = "http://api.example:8040/page/kefu";
        activity.showWebViewDialog("");
        Intent browser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + page, browser.getAction() + " " + browser.getDataString());

        view("tv_service").performClick();
        view("tv_phone").performClick();
        Intent dial = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+1 555 0100", dial.getAction() + " " + dial.getDataString());
        view("tv_email").performClick();
        assertEquals("mailto:support@example.com", started.getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        view("tv_fb").performClick();
        assertEquals("fb://facewebmodal/f?href=" + page, started.getNextStartedActivity().getDataString());
        activity.showWebViewDialog("");
        assertEquals("fb://facewebmodal/f?href=" + page, started.getNextStartedActivity().getDataString());

        // The opened service is an event the SDK keeps; it reaches the server once a user logs in.
        view("iv_back").performClick();
        view("iv_select").performClick();
        view("rl_item").performClick();
        runUntil("events stored", () -> server.reports().stream().anyMatch(r -> "Event/v1/report".equals(r.getString("kind"))
                && r.getString("body").contains("app_contact_service")));
    }
}
