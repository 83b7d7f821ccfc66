package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalnovio.sdk.util.LogTool;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks whether any activity of the app is on screen. Registered on the application by SdkEntry
 * and unregistered by AwInSDK.onDestroy.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * True while at least one activity is started and not yet stopped. SdkEntry registers the
     * tracker while the game activity is being launched, after its start, so the app starts out
     * in the foreground until that activity stops.
     */
    public static volatile boolean isForeground = true;
    /**
     * The activities started or resumed since registration and not yet stopped. A resume counts
     * because an activity that was already started at registration resumes again without a start
     * when a translucent one above it closes.
     */
    private final Set<Activity> visibleActivities = new HashSet<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogTool.v("aw_lifecycle", "created:" + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        visibleActivities.add(activity);
        isForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        visibleActivities.add(activity);
        isForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogTool.v("aw_lifecycle", "paused:" + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        visibleActivities.remove(activity);
        isForeground = !visibleActivities.isEmpty();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogTool.v("aw_lifecycle", "saveInstanceState:" + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        visibleActivities.remove(activity);
        isForeground = !visibleActivities.isEmpty();
    }
}
