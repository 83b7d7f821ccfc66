package app.facebook;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.SPUtils;
import com.facebook.appevents.AppEventsLogger;

/**
 * Holds the Facebook app-events logger, which AnalyticsReporter creates, locking on this class,
 * once the config allows Facebook.
 */
public class AnalyticsHolder {

    public static volatile AppEventsLogger logger;

    /**
     * Records the app launch with Facebook at application start. This launch's config is not
     * fetched yet, so the Facebook switch of the stored one decides.
     */
    public static void init() {
        SdkConfigBean.DataBean config = SPUtils.getSdkConfig();
        if (config != null && config.is_facebook == 1) {
            AppEventsLogger.activateApp(AwInSDK.mApplication);
        }
    }
}
