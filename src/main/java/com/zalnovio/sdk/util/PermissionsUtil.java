package com.zalnovio.sdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalnovio.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.List;

import app.core.SdkController;
import app.dialog.SplashDialog;

/**
 * The permission step, last in start-up: asks for every permission the manifest declares that is
 * not granted yet, then goes on to the splash ad or the login.
 */
public class PermissionsUtil {
    private static final int REQUEST_CODE = 0x5157;
    /**
     * True when every declared permission was granted at the last check; the activation report
     * waits for it.
     */
    public static volatile boolean hasPermission;

    public static void initPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String[] declared = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (declared != null) {
                    for (String permission : declared) {
                        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
            }
        }
        hasPermission = missing.isEmpty();
        LogTool.d("hasPermission:" + hasPermission + " missing:" + missing);
        if (!hasPermission) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        // Start-up goes on: the splash ad when the config has one to show, else straight to login.
        SdkConfigBean.DataBean config = SPUtils.getSdkConfig();
        if (config != null && config.adv != null && config.adv.is_show) {
            new SplashDialog().show(config.adv);
        } else {
            SplashDialog.splashDismissed = true;
            SdkController.startLoginAfterSplash();
        }
    }
}
