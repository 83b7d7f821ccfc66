/*
 * Stand-in for the Unity host program: starts the stand-in server, launches MainActivity under
 * Robolectric and plays Unity's part. It reads lines from standard input, or from the file named
 * by -Dstandin.script:
 *   <MainActivity method> [arg]   call that public method as Unity does, print what it returns
 *   click <view id name>          click a view in the top window
 *   type <view id name> <text>    set the text of an EditText in the top window
 *   wait <ms>                     run the app (looper and network) for that long
 *   shot <file.png>               save the top window as a PNG
 *   back                          press back on the top activity
 * It prints each UnitySendMessage (the Unity stand-in does), each toast and each dialog shown,
 * and starts the activities the app starts, handing their results back as the system does.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aw.shootgame.kxhc.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import standin.server.StandinServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private int seenToasts;

    @Test
    public void run() throws Exception {
        Properties settings = new Properties();
        try (FileReader reader = new FileReader("stubs/standin.properties")) {
            settings.load(reader);
        }
        StandinServer server = StandinServer.start(settings);
        try {
            // The system and the user grant what the app's manifest asks for.
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            activities.add(Robolectric.buildActivity(MainActivity.class).setup());
            report();
            String script = System.getProperty("standin.script");
            BufferedReader in = new BufferedReader(script == null
                    ? new InputStreamReader(System.in) : new FileReader(script));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    execute(line);
                } catch (Throwable t) {
                    System.out.println("error: " + t);
                }
                runFor(100);
            }
            activities.get(0).pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    private void execute(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "wait":
                runFor(Long.parseLong(parts[1]));
                return;
            case "click":
                find(parts[1]).performClick();
                return;
            case "type":
                ((TextView) find(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                return;
            case "back":
                top().onBackPressed();
                return;
            case "shot":
                shot(parts[1]);
                return;
            default:
                call(parts[0], line.substring(parts[0].length()).trim());
        }
    }

    /** Calls a public MainActivity method by name as Unity does; a missing String argument is "". */
    private void call(String name, String arg) throws Exception {
        MainActivity activity = (MainActivity) activities.get(0).get();
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() > 1) {
                continue;
            }
            Object[] args = new Object[method.getParameterCount()];
            if (args.length == 1) {
                Class<?> type = method.getParameterTypes()[0];
                args[0] = type == int.class ? Integer.parseInt(arg)
                        : type == boolean.class ? Boolean.parseBoolean(arg)
                        : type == long.class ? Long.parseLong(arg) : arg;
            }
            Object result = method.invoke(activity, args);
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
            return;
        }
        System.out.println("no such method: " + name);
    }

    /** Runs the main looper in step with real time, so network replies and timers both land. */
    private void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            report();
        } while (System.currentTimeMillis() < end);
    }

    /** Prints new toasts and dialogs; starts activities the app started and returns their results. */
    private void report() {
        if (ShadowToast.shownToastCount() > seenToasts) {
            seenToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                System.out.println("dialog: " + describe(dialog.getWindow().getDecorView()));
            }
        }
        seenDialogs.removeIf(dialog -> !dialog.isShowing());
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() == null) {
                System.out.println("activity: " + started.intent.getAction());
            } else if (started != null) {
                System.out.println("activity: " + started.intent.getComponent().getShortClassName()
                        + " " + (started.intent.getExtras() == null ? "" : started.intent.getExtras().keySet()));
                ActivityController<Activity> controller = buildFor(started.intent);
                controller.setup();
                activities.add(controller);
                pending.put(controller, new Object[] {activity, started.requestCode, started.intent});
            }
            if (i > 0 && activity.isFinishing()) {
                ActivityController<? extends Activity> controller = activities.remove(i);
                Object[] caller = pending.remove(controller);
                controller.pause().stop().destroy();
                System.out.println("activity finished: " + activity.getClass().getSimpleName());
                if (caller != null) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
    }

    private final java.util.Map<ActivityController<? extends Activity>, Object[]> pending = new java.util.HashMap<>();

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> buildFor(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** The top window: the newest dialog still showing, else the top activity's window. */
    private View topWindow() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    private View find(String idName) {
        View root = topWindow();
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in the top window");
        }
        return view;
    }

    private static String describe(View root) {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        return text.toString().trim();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file);
    }
}
