package jobs;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aw.shootgame.kxhc.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Launcher;
import standin.server.StandinServer;
import style.FloatBallStyle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game as the host does: a fresh stand-in server (its own data folder), the manifest's
 * permissions granted, and MainActivity launched; the test then drives it and waits on results.
 * Surefire gives each test class its own JVM, since the SDK keeps its state in statics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StandinServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Settings of the stand-in server; a test may change them before launch(). */
    protected final Properties settings = new Properties();

    @Before
    public void loadSettings() throws IOException {
        try (FileReader reader = new FileReader("stubs/standin.properties")) {
            settings.load(reader);
        }
        settings.setProperty("data.dir", Files.createTempDirectory("standin").toString());
        System.setProperty("standin.oaid", "device-" + System.nanoTime());
    }

    /** Serves the stand-in config changed by edit; before launch(). */
    protected void config(Consumer<JSONObject> edit) throws IOException {
        JSONObject config = JSON.parseObject(Files.readString(Paths.get(settings.getProperty("config.file"))));
        edit.accept(config);
        Path file = Files.createTempFile("config", ".json");
        Files.writeString(file, config.toJSONString());
        settings.setProperty("config.file", file.toString());
    }

    /** What the process printed since launch(): the server prints the captcha codes it sends. */
    private final StringBuffer console = new StringBuffer();

    /** Starts the server and the game. */
    protected void launch() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.append((char) b);
            }
        }, true));
        server = StandinServer.start(settings);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Launcher.installBrowser(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper in step with real time, so network replies and timers both land. */
    protected void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds; fails after 15 seconds. */
    protected void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            runFor(50);
        }
    }

    /** The code the server printed last for that phone, once it has printed one. */
    protected String captcha(String phone) throws InterruptedException {
        runUntil("captcha", () -> console.indexOf("captcha " + phone + " ") >= 0);
        Matcher m = Pattern.compile("captcha " + phone + " (\\d+)").matcher(console);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** What the stand-in server has stored: users, tokens, orders, gameData, gameConfig. */
    protected JSONObject serverState() throws IOException {
        return JSON.parseObject(Files.readString(Paths.get(settings.getProperty("data.dir"), "state.json")));
    }

    /** The float ball over the game, or null. */
    protected FloatBallStyle ball() {
        ViewGroup game = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < game.getChildCount(); i++) {
            if (game.getChildAt(i) instanceof FloatBallStyle) {
                return (FloatBallStyle) game.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the float ball is over the game and visible. */
    protected boolean ballShown() {
        return ball() != null && ball().getVisibility() == View.VISIBLE;
    }

    /** The newest dialog still showing, or null. */
    protected static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** A view of the top dialog by its id name, or null. */
    protected static View view(String idName) {
        Dialog dialog = topDialog();
        if (dialog == null) {
            return null;
        }
        View root = dialog.getWindow().getDecorView();
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }
}
