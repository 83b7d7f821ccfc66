package app.dialog;

import com.zalnovio.sdk.bean.SdkConfigBean;

import app.base.ResponseCallback;

public class SdkConfigCallback extends ResponseCallback<SdkConfigBean> {
    public final RegainConfigDialog mRegainConfigDialog;

    public SdkConfigCallback(RegainConfigDialog regainConfigDialog) {
        mRegainConfigDialog = regainConfigDialog;
    }

    @Override
    public void onSuccess(SdkConfigBean sdkConfigBean) {
        if (mRegainConfigDialog.dialog != null) {
            mRegainConfigDialog.dialog.dismiss();
        }
    }

}
