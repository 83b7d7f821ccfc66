/*
 * Stand-in for the Unity host program: starts the stand-in server, launches MainActivity under
 * Robolectric and plays Unity's part. It reads lines from standard input, or from the file named
 * by -Dstandin.script:
 *   <MainActivity method> [arg]   call that public method as Unity does, print what it returns
 *   click <view id name> [n]      click a view in the top window (the n-th with that id)
 *   type <view id name> <text>    set the text of an EditText in the top window
 *   wait <ms>                     run the app (looper and network) for that long
 *   shot <file.png>               save the top window as a PNG
 *   link <text>                   tap the link with that text on the web page in the top window
 *   back                          press back on the top activity
 *   tap <x> <y>                   touch the top window at that point (pixels), e.g. the float ball
 *   network off / network on      the device loses / regains its connection
 *   sdk <AwInSDK method> [arg]    call an AwInSDK method as Unity's AndroidJavaObject does (listener
 *                                 arguments print their callbacks)
 *   home / reopen                 the player leaves the game for the home screen / comes back
 *   push <title> [body]           a Firebase push arrives (MyFirebaseMessagingService gets it)
 *   notify <title> <message>      the game's local notification alarm goes off (Unity's plugin
 *                                 makes its channel and broadcasts to LocalNotificationDisplayer)
 * It prints each UnitySendMessage (the Unity stand-in does), each toast and each dialog shown,
 * and starts the activities the app starts, handing their results back as the system does.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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
    private int alarms;
    private final Set<android.app.Notification> seenNotifications = new HashSet<>();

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
            installBrowser(app);
            if (System.getProperty("standin.facebook.user") != null) {
                // The device has the Facebook app; its sign-in is the stand-in's local user.
                android.content.pm.PackageInfo facebook = new android.content.pm.PackageInfo();
                facebook.packageName = "com.facebook.katana";
                shadowOf(app.getPackageManager()).installPackage(facebook);
            }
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
            case "click": {
                // "click <id> <n>": the n-th view with that id (list rows share ids); a tap lands on
                // the nearest clickable view that holds it, as a touch does.
                View view = parts.length > 2 ? findAll(parts[1]).get(Integer.parseInt(parts[2]) - 1) : find(parts[1]);
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
            case "type":
                ((TextView) find(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                return;
            case "push": {
                // As the Firebase SDK delivers a message: the service started with its bundle.
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.n.title", parts[1]);
                if (parts.length > 2) {
                    push.putExtra("gcm.n.body", parts[2]);
                }
                Robolectric.buildService(com.zalnovio.sdk.ui.service.MyFirebaseMessagingService.class, push)
                        .create().startCommand(0, 1);
                return;
            }
            case "notify": {
                // As Unity's notification plugin: its channel, then the alarm's broadcast.
                android.app.NotificationManager manager = top().getSystemService(android.app.NotificationManager.class);
                manager.createNotificationChannel(new android.app.NotificationChannel(
                        "com.aw.shootgame.kxhc.notification", "Game", android.app.NotificationManager.IMPORTANCE_DEFAULT));
                top().sendBroadcast(new Intent(top(), com.aw.shootgame.kxhc.localnotification.LocalNotificationDisplayer.class)
                        .putExtra("title", parts[1]).putExtra("message", parts.length > 2 ? parts[2] : "")
                        .putExtra("id", ++alarms).putExtra("theTargetClass", MainActivity.class.getName()));
                return;
            }
            case "back":
                top().onBackPressed();
                return;
            case "network": {
                // The device loses or regains its connection ("network off" / "network on").
                boolean on = parts[1].equals("on");
                shadowOf(top().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                        org.robolectric.shadows.ShadowNetworkInfo.newInstance(on ? android.net.NetworkInfo.DetailedState.CONNECTED
                                : android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                                on ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
                return;
            }
            case "tap": {
                // A finger on the screen at x y (pixels of the top window), e.g. on the float ball.
                View root = topWindow();
                long t = android.os.SystemClock.uptimeMillis();
                float x = Float.parseFloat(parts[1]), y = Float.parseFloat(parts[2]);
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
            case "sdk":
                callSdk(parts[1], parts.length > 2 ? parts[2] : "");
                return;
            case "home":
                // The player leaves the game for the home screen...
                activities.get(0).windowFocusChanged(false).pause().stop();
                return;
            case "reopen":
                // ...and comes back to it.
                activities.get(0).restart().resume().windowFocusChanged(true);
                return;
            case "shot":
                shot(parts[1]);
                return;
            case "link":
                link(line.substring(4).trim());
                return;
            default:
                call(parts[0], line.substring(parts[0].length()).trim());
        }
    }

    /**
     * Calls a public AwInSDK method as Unity's AndroidJavaObject does on AwInSDK.getInstance(): an
     * Activity argument is the game's; a listener argument is a proxy (Unity's AndroidJavaProxy)
     * that prints each callback; a String, int or boolean argument is arg.
     */
    private void callSdk(String name, String arg) throws Exception {
        for (Method method : com.zalnovio.sdk.AwInSDK.class.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                args[i] = Activity.class.isAssignableFrom(type) ? activities.get(0).get()
                        : type == int.class ? Integer.parseInt(arg) : type == boolean.class ? Boolean.parseBoolean(arg)
                        : type == String.class ? arg
                        : java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
                            if (m.getDeclaringClass() == Object.class) {
                                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
                            }
                            System.out.println(type.getSimpleName() + "." + m.getName() + (a == null ? "()" : java.util.Arrays.toString(a)));
                            return null;
                        });
            }
            Object result = method.invoke(com.zalnovio.sdk.AwInSDK.getInstance(), args);
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
            return;
        }
        System.out.println("no such method: " + name);
    }

    /** The device has a browser: it opens http and https links. */
    public static void installBrowser(android.app.Application app) throws Exception {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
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
        for (android.app.Notification n : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            if (seenNotifications.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() == null) {
                System.out.println("activity: " + started.intent.getAction()
                        + (started.intent.getData() == null ? "" : " " + started.intent.getData()));
            } else if (started != null) {
                System.out.println("activity: " + started.intent.getComponent().getShortClassName()
                        + " " + (started.intent.getExtras() == null ? "" : new java.util.TreeSet<>(started.intent.getExtras().keySet())));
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

    private List<View> findAll(String idName) {
        View root = topWindow();
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && id != 0) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /**
     * A tap on the link with that text on the page in the top window's WebView. Robolectric's
     * WebView loads nothing and runs no JavaScript, so the page is fetched from its URL here; a
     * "javascript:window.awsdk.m(arg)" link calls m of the JavaScript interface the app added as
     * "awsdk", as the page's script would; any other link is fetched and loaded.
     */
    private void link(String text) throws Exception {
        android.webkit.WebView web = findWebView(topWindow());
        if (web == null || web.getUrl() == null) {
            throw new IllegalArgumentException("no web page in the top window");
        }
        String html;
        try (java.io.InputStream in = new java.net.URL(web.getUrl()).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(html);
        while (a.find()) {
            if (!a.group(2).trim().equals(text)) {
                continue;
            }
            java.util.regex.Matcher js = java.util.regex.Pattern.compile("javascript:window\\.awsdk\\.(\\w+)\\((.*)\\);?").matcher(a.group(1));
            if (!js.matches()) {
                // the page is fetched, as the browser does (the stand-in server acts on it), and loaded
                java.net.URL target = new java.net.URL(new java.net.URL(web.getUrl()), a.group(1));
                try (java.io.InputStream in = target.openStream()) {
                    in.readAllBytes();
                }
                web.loadUrl(target.toString());
                return;
            }
            Object bridge = shadowOf(web).getJavascriptInterface("awsdk");
            String arg = js.group(2).trim().replaceAll("^['\"]|['\"]$", "");
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(js.group(1)) && method.getParameterCount() == (arg.isEmpty() ? 0 : 1)
                        && method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    method.invoke(bridge, arg.isEmpty() ? new Object[0]
                            : new Object[] {method.getParameterTypes()[0] == int.class ? Integer.parseInt(arg) : arg});
                    return;
                }
            }
            throw new IllegalArgumentException("the page calls awsdk." + js.group(1) + ", which the app does not offer");
        }
        throw new IllegalArgumentException("no link \"" + text + "\" on the page");
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView web = findWebView(group.getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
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
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
            text.append("[web page ").append(((android.webkit.WebView) view).getUrl()).append("] ");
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
