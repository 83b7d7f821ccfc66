package app.push;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase switches and handles. AnalyticsReporter.initSdks locks on this class while it creates
 * them.
 */
public class FirebaseConfig {

    /**
     * From the config's is_firebase.
     */
    public static volatile boolean enabled;
    /**
     * Created by AnalyticsReporter.initSdks when Firebase is enabled.
     */
    public static volatile FirebaseAnalytics analytics;
    /**
     * The push sender; the push token is deleted on logout only when a sender is known.
     */
    public static volatile String senderId;
}
