package jobs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.aw.shootgame.kxhc.MainActivity;
import com.aw.shootgame.kxhc.localnotification.LocalNotificationDisplayer;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.ui.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Firebase push is posted and handed to the game's MessageReceivedListener, and the
 * game's local notification alarm posts its notification. Then the push rules: a push without a
 * body, or one that comes while the game is in the background, is neither posted nor handed on;
 * tapping a background push opens the game, whose onResume hands it on once.
 */
public class PushTest extends JobTest {
    @Test
    public void pushAndLocalNotificationArePosted() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        List<String> heard = new ArrayList<>();
        AwInSDK.getInstance().setMessageReceivedListener(m -> heard.add(m.getNotification().getBody()));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        ShadowNotificationManager tray = shadowOf(manager);

        push("Gift", "Your daily gift is ready");
        assertEquals("[Your daily gift is ready]", heard.toString());
        Notification posted = tray.getNotification(1000);
        assertEquals("Gift / Your daily gift is ready", text(posted));

        // As Unity's notification plugin does: its channel, then the alarm's broadcast.
        manager.createNotificationChannel(new NotificationChannel("com.aw.shootgame.kxhc.notification", "Game", NotificationManager.IMPORTANCE_DEFAULT));
        activity.sendBroadcast(new Intent(activity, LocalNotificationDisplayer.class).putExtra("title", "Island")
                .putExtra("message", "Your workers are waiting").putExtra("id", 7).putExtra("theTargetClass", MainActivity.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Island / Your workers are waiting", text(tray.getNotification(7)));

        push("Gift", null);
        controller.pause().stop();
        push("Gift", "While away");
        assertSame(posted, tray.getNotification(1000));
        activity.setIntent(new Intent().putExtra("gcm.n.body", "Tapped"));
        controller.restart().resume();
        assertEquals("[Your daily gift is ready, Tapped]", heard.toString());
        controller.pause().resume();
        assertEquals("handed on once", "[Your daily gift is ready, Tapped]", heard.toString());
    }

    /** Delivers a push as the Firebase SDK does: the messaging service started with its bundle. */
    private static void push(String title, String body) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.n.title", title);
        if (body != null) {
            message.putExtra("gcm.n.body", body);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }
}
