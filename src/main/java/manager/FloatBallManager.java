package manager;

import android.view.View;

import com.zalnovio.sdk.floatball.floatballview.RollMsgView;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.SPUtils;

/**
 * State of the float ball and of the roll-message banner that shows and closes together with it.
 */
public class FloatBallManager {

    public static final FloatBallManager instance = new FloatBallManager();
    public static volatile boolean isBallShown;
    public static final Controller controller = new Controller();
    /**
     * Replaced on each applied config.
     */
    public RollMsgView rollMsgView;

    public static class Controller {

        /**
         * The banner shows with the ball only when the config opens it, the user has not closed it
         * (now, or three times before) and there are messages to roll.
         */
        public void setShowing(boolean showing) {
            RollMsgView view = instance.rollMsgView;
            if (view == null || view.rootView == null) return;
            boolean show = showing && RollMsgView.isFirstShow && !RollMsgView.isClosed
                    && !SPUtils.notShowRollMsg() && !Kits.Empty.check(RollMsgView.rollMsgList);
            view.rootView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) view.startRolling();
        }

        public void close() {
            isBallShown = false;
            setShowing(false);
        }
    }
}
