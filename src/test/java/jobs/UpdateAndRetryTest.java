package jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The retry dialogs and update prompt: a failed config fetch (its retry dialog shows the
 * server's message) and a failed version check each offer a retry that, once the server answers,
 * goes on (a retry that fails again leaves one retry dialog, gone after success); a newer server
 * version with update_type 2 is a forced update (no cancel) whose button opens the update URL.
 */
public class UpdateAndRetryTest extends JobTest {
    @Test
    public void retriesThenForcedUpdate() throws Exception {
        settings.setProperty("config.code", "4");
        settings.setProperty("version.code", "500");
        launch();
        runUntil("config retry", () -> view("tv_regain") != null);
        assertEquals(settings.getProperty("config.msg"), ((TextView) view("tv_hint")).getText().toString());
        Dialog first = topDialog();
        view("tv_regain").performClick();
        runUntil("failed again", () -> topDialog() != first && view("tv_regain") != null);
        assertFalse("one retry dialog", first.isShowing());
        Dialog second = topDialog();
        settings.setProperty("config.code", "200");
        view("tv_regain").performClick();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        assertFalse(second.isShowing());

        runUntil("version retry", () -> view("tv_regain") != null);
        settings.setProperty("version.code", "200");
        settings.setProperty("version.update_url", "http://api.example:8040/page/event");
        settings.setProperty("version.name", "9.9.9");
        settings.setProperty("version.update_type", "2");
        // the prompt was last shown two days ago, longer than notice_mode's one day
        SPUtils.resetShowVersionDialogTime((int) (System.currentTimeMillis() / 1000L) - 2 * 24 * 60 * 60);
        view("tv_regain").performClick();
        runUntil("update prompt", () -> view("tv_update") != null);
        assertTrue(((TextView) view("tv_title")).getText().toString().endsWith("v9.9.9"));
        assertEquals(View.GONE, view("tv_cancel").getVisibility());
        view("tv_update").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://api.example:8040/page/event", open.getDataString());
    }
}
