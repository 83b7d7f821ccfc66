package overlay;

import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.floatball.floatballview.RollMsgView;

import manager.FloatBallManager;

/**
 * Keeps the SDK's views over the game, the float ball and its roll-message banner, in step with
 * the game activity: taken down while it is paused, put back when it has the focus again, and
 * let go when it is destroyed.
 */
public class OverlayController {

    /**
     * Whether the ball was up when the activity paused.
     */
    private static volatile boolean hiddenOnPause;

    public static void onPause() {
        if (FloatBallManager.isBallShown) {
            hiddenOnPause = true;
            FloatBallHelper.get().hideFloatBall();
            FloatBallManager.controller.setShowing(false);
        }
    }

    /**
     * showFloatBall checks again that the ball may be shown (login, close flags, open panel).
     */
    public static void onFocusGained() {
        if (hiddenOnPause) {
            hiddenOnPause = false;
            FloatBallHelper.get().showFloatBall();
        }
    }

    /**
     * The banner view belongs to the destroyed activity; its rolling stops and the next config
     * builds a new one.
     */
    public static void release() {
        hiddenOnPause = false;
        RollMsgView.stopRolling();
        FloatBallManager.instance.rollMsgView = null;
    }
}
