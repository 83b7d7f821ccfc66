package jobs;

import android.app.Dialog;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Entering the main scene shows the server's notice, after a version check that finds the
 * app up to date (no prompt); the rank banners follow it. A ONCE_PER_DAY notice, once confirmed,
 * is fetched again at the next login that day but not shown: the banners come straight away. A
 * notice with no type and no frequency is shown at each login and closes on its button.
 */
public class NoticeTest extends JobTest {
    @Test
    public void noticeShownOncePerDay() throws Exception {
        settings.setProperty("version.update_url", "http://api.example:8040/page/event");
        settings.setProperty("version.name", "1.8.16");
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        activity.enterGameMain();
        runUntil("notice", () -> view("tv_title") != null);
        assertEquals("Welcome", ((TextView) view("tv_title")).getText().toString());
        view("tv_exit").performClick();
        runUntil("rank banner", () -> view("iv_rank") != null);
        Dialog banner = topDialog();

        AwInSDK.getInstance().logout();
        runUntil("login page", () -> view("tv_login") != null);
        view("iv_select").performClick();
        view("tv_login").performClick();
        runUntil("banner after the skipped notice", () -> topDialog() != banner && view("iv_rank") != null);

        settings.setProperty("notice.type", "");
        settings.setProperty("notice.freq", "");
        Dialog secondBanner = topDialog();
        AwInSDK.getInstance().logout();
        runUntil("login page", () -> view("tv_login") != null);
        runFor(600); // the SDK takes no second login tap within 500 ms
        view("iv_select").performClick();
        view("tv_login").performClick();
        runUntil("notice with no type", () -> view("tv_exit") != null);
        view("tv_exit").performClick();
        runUntil("banner after it", () -> topDialog() != secondBanner && view("iv_rank") != null);
    }
}
