package jobs;

import android.app.Dialog;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Job 14: entering the main scene shows the server's notice, after a version check that finds the
 * app up to date (no prompt); the rank banners follow it. A ONCE_PER_DAY notice, once confirmed,
 * is fetched again at the next login that day but not shown: the banners come straight away.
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
    }
}
