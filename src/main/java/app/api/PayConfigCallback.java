package app.api;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.PayTypeBean;

import app.base.ResponseCallback;

/**
 * 支付方式配置回调: the pay types offered to this user replace those of the app config.
 */
public class PayConfigCallback extends ResponseCallback<PayTypeBean> {

    @Override
    public void onSuccess(PayTypeBean bean) {
        if (bean.data != null) {
            Constants.PAY_TYPE_LIST = bean.data;
        }
    }
}
