/*
 * On a successful config response, closes the RegainConfigDialog's dialog if one exists; the
 * returned config itself is not read here.
 */
package app.dialog;

import com.zalnovio.sdk.bean.SdkConfigBean;

import app.base.ResponseCallback;

public class RegainConfigCallback extends ResponseCallback<SdkConfigBean> {
    public final RegainConfigDialog mRegainConfigDialog;

    public RegainConfigCallback(RegainConfigDialog regainConfigDialog) {
        mRegainConfigDialog = regainConfigDialog;
    }

    @Override
    public void onSuccess(SdkConfigBean sdkConfigBean) {
        if (mRegainConfigDialog.dialog != null) {
            mRegainConfigDialog.dialog.dismiss();
        }
    }

}
