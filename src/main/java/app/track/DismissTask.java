package app.track;

import app.base.BaseDialog;

/**
 * Dismisses every open SDK dialog whose tag (the class name of its owner) is the given one.
 */
public class DismissTask implements Runnable {

    public final String tag;

    public DismissTask(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        for (BaseDialog dialog : ActivityTracker.dialogs) {
            if (tag.equals(dialog.tag)) {
                dialog.dismiss();
            }
        }
    }
}
