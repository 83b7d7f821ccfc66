package jobs;

import android.app.Dialog;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.callback.ExitListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The game's device id callback, set right after start as Unity does, gets the device's
 * OAID; AwInSDK.exit shows the exit dialog, whose cancel tells the ExitListener and closes it
 * (confirm would System.exit the test JVM).
 */
public class ExitDeviceIdTest extends JobTest {
    @Test
    public void deviceIdOnceAndExitCancelled() throws Exception {
        launch();
        List<String> ids = new ArrayList<>();
        AwInSDK.getInstance().setDeviceCodeCallback(ids::add);
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        assertEquals("[odid-" + System.getProperty("standin.oaid") + "]", ids.toString());

        List<String> answers = new ArrayList<>();
        AwInSDK.getInstance().exit(activity, new ExitListener() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onSuccess() {
                answers.add("success");
            }
        });
        runUntil("exit dialog", () -> view("tv_cancel") != null);
        Dialog exitDialog = topDialog();
        view("tv_cancel").performClick();
        assertEquals("[cancel]", answers.toString());
        assertFalse(exitDialog.isShowing());
    }
}
