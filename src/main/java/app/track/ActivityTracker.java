package app.track;

import com.zalnovio.sdk.util.MainLooper;

import java.util.concurrent.CopyOnWriteArrayList;

import app.base.BaseDialog;
import app.dialog.LoginDialog;
import app.dialog.MainLoginDialog;
import app.dialog.PhoneLoginDialog;

/**
 * Keeps the SDK dialogs that are on screen. BaseDialog adds itself on show and removes itself on
 * dismiss.
 */
public class ActivityTracker {

    public static final CopyOnWriteArrayList<BaseDialog> dialogs = new CopyOnWriteArrayList<>();

    /**
     * Closes every SDK dialog, as when the account is switched.
     */
    public static void clearStack() {
        synchronized (ActivityTracker.class) {
            for (BaseDialog dialog : dialogs) {
                dialog.dismiss();
            }
            dialogs.clear();
        }
    }

    /**
     * Closes the login pages once a login has gone through; they do not close themselves.
     */
    public static void onLoginFinished() {
        MainLooper.getInstance().post(new DismissTask(LoginDialog.class.getName()));
        MainLooper.getInstance().post(new DismissTask(MainLoginDialog.class.getName()));
        MainLooper.getInstance().post(new DismissTask(PhoneLoginDialog.class.getName()));
    }
}
