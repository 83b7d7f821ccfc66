/*
 * Obtains a device advertising ID from two sources and keeps it in the shared Constants fields.
 * fetchAdId reads the Google ID on a network-IO thread and, when it is usable, copies it into
 * OAID. fetchOaid asks the OAID library asynchronously and stores a prefixed OAID only while no
 * Google ID is held. Each path clears OAID_IS_RANDOM_CREATE and calls SdkController.notifyDeviceId
 * once a real ID is stored.
 */
package app.bridge;

import android.app.Activity;
import android.util.Log;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.AdvertisingIdUtil;
import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.bun.miitmdid.core.MdidSdkHelper;

import app.core.SdkController;

/**
 * 广告ID获取（OAID/ADID）
 */
public class AdIdFetcher {

    /**
     * 获取Google广告ID
     */
    public static void fetchAdId() {
        AppExecutors.getInstance().networkIO().execute(() -> {
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwInSDK.mApplication);
            Log.d(LogTool.TAG_PUBLIC, "获取ADId:" + Constants.ADID);
            // An empty ID, or one starting with eight zeros, counts as unavailable. OAID keeps its
            // previous value and no notification is sent.
            if (Kits.Empty.check(Constants.ADID) || Constants.ADID.startsWith("00000000")) return;
            Constants.OAID = Constants.ADID;
            Constants.OAID_IS_RANDOM_CREATE = false;
            SdkController.notifyDeviceId();
        });
    }

    /**
     * 获取移动安全联盟OAID
     */
    public static void fetchOaid(Activity activity) {
        try {
            MdidSdkHelper.InitSdk(activity, true, (success, idSupplier) -> {
                if (idSupplier == null) {
                    LogTool.e("idSupplier is null");
                    return;
                }
                if (idSupplier.isSupported()) {
                    String oaid = idSupplier.getOAID();
                    if (Kits.Empty.check(oaid) || oaid.startsWith("00000000")) return;
                    // A Google ID that is already stored wins. The OAID is discarded, but the
                    // controller is still notified.
                    if (!Kits.Empty.check(Constants.ADID)) {
                        SdkController.notifyDeviceId();
                        return;
                    }
                    // The "odid-" prefix keeps an OAID-derived value apart from a Google ID copied
                    // into the same field.
                    Constants.OAID = "odid-" + oaid;
                    Constants.OAID_IS_RANDOM_CREATE = false;
                    Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + oaid);
                    SdkController.notifyDeviceId();
                }
            });
        } catch (Exception e) {
            LogTool.e(e);
        }
    }
}
