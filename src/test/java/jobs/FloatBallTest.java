package jobs;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * After login the float ball is over the game and the server's roll messages roll; a tap
 * on the ball opens the web panel at the config's menu page, with the JS bridge "awsdk".
 */
public class FloatBallTest extends JobTest {
    @Test
    public void ballOpensMenuPanelAndRollMessagesRoll() throws Exception {
        launch();
        runUntil("login", () -> !activity.getAccount("").isEmpty());
        runUntil("ball shown", this::ballShown);
        TextSwitcher roll = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("tv_msg", "id", activity.getPackageName()));
        runUntil("roll message", () -> ((View) roll.getParent()).getVisibility() == View.VISIBLE
                && ((TextView) roll.getCurrentView()).getText().toString().startsWith("pla***88 "));

        ball().performClick();
        WebView page = (WebView) view("web_game_view");
        assertEquals("http://api.example:8040/page/menu?token=" + activity.getToken(),
                shadowOf(page).getLastLoadedUrl().split("&")[0]);
        assertNotNull(shadowOf(page).getJavascriptInterface("awsdk"));
        assertEquals(View.GONE, ball().getVisibility());
    }
}
