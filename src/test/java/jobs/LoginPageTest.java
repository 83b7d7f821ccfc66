package jobs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the login-page tests do as the user: tap rows of a list, read the server's captchas. */
public abstract class LoginPageTest extends JobTest {

    /** A device without OAID gets no fast login: start-up ends on the login page. */
    protected void launchToLoginPage() throws Exception {
        System.setProperty("standin.oaid", "");
        launch();
        runUntil("login page", () -> view("iv_select") != null);
    }

    /** Taps the n-th (from 0) view with that id in the top dialog, or the list row that holds it. */
    protected static void tap(String idName, int n) {
        View root = topDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(root, root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()), found);
        View v = found.get(n);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    protected static void tap(String idName) {
        tap(idName, 0);
    }

    /** A second of the user's time: taps closer together are dropped by the app as repeats. */
    protected static void userPause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** The stand-in sign-in screen the app started returns its account, as the system hands it back. */
    protected void returnSignIn() throws InterruptedException {
        ShadowActivity.IntentForResult[] signIn = {null};
        runUntil("sign-in screen", () -> (signIn[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        shadowOf(activity).receiveResult(signIn[0].intent, Activity.RESULT_OK, signIn[0].intent);
    }
}
