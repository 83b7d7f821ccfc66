/*
 * Shows a payment-confirmation dialog and, when either button is pressed, queries the server for
 * the order's status and reports the result to the SDK. `show` posts `showDialog` to the main
 * looper; both buttons call `reportPayResult`, which closes the dialog, records a user event and
 * sends a signed order query. The callback then reports success or failure through
 * `SdkController`. The `dialog` field is shared by `showDialog` and `reportPayResult`, so the
 * query always begins by closing the dialog the user answered.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.IndentStatusBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.api.ApiClient;
import app.base.BaseDialog;
import app.base.ResponseCallback;
import app.bridge.AnalyticsReporter;
import app.core.SdkController;
import app.net.ApiException;
import app.net.RxSchedulers;

public class PayIndentDialog {
    public BaseDialog dialog;
    /**
     * Read from `AwInSDK.mActivity` when the instance is created, so each `show` call uses
     * whatever activity is current at that moment.
     */
    public final Activity activity = AwInSDK.mActivity;

    private void onCancelClick(PayData payData, View view) {
        reportPayResult(payData, false);

    }

    public static void show(PayData payData) {
        // Each call builds a fresh instance, so the dismiss guard in `showDialog` only helps when
        // `showDialog` is called twice on the same instance.
        MainLooper.getInstance().post(() -> new PayIndentDialog().showDialog(payData));

    }

    private void onConfirmClick(PayData payData, View view) {
        reportPayResult(payData, true);
    }


    public final void showDialog(PayData payData) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Without a stored token no dialog is built, so neither the buttons nor the finish
        // notification from the dismiss listener can fire.
        if (Kits.Empty.check(SPUtils.getToken())) {
            return;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent", PayIndentDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_cancel"), v -> onCancelClick(payData, v))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_confirm"), v -> onConfirmClick(payData, v))
                .build();
        dialog.show();
        // Returning true for the back key consumes it, so the user has to answer with one of the
        // two buttons.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Runs on every dismissal, including the one at the start of `reportPayResult`, so the
        // finish notification goes out before the order query returns.
        dialog.setOnDismissListener(dialog1 -> SdkController.notifyPayFinish());


        ImageView ivLogo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty logo resource name hides the image view instead of loading a drawable.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity,
                    ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    /**
     * Cancel still queries the order, so a payment that went through before the user cancelled is
     * still reported as a success; `isConfirm` only controls the progress spinner and the failure
     * toast.
     */
    public void reportPayResult(PayData payData, boolean isConfirm) {
        if (dialog != null) {
            dialog.dismiss();
        }
        String event = isConfirm ? "app_pay_user_ok" : "app_pay_user_cancel";
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("goods_name", payData.goodsName);
        eventsBean.properties.put("goods", payData.goodsId);
        eventsBean.properties.put("amount", payData.getAmountDouble());
        eventsBean.properties.put("pay_type", payData.getPayType());
        eventsBean.properties.put("country", Locale.getDefault().getCountry());
        // The app version name is joined to a fixed suffix with "&".
        eventsBean.properties.put("ver", Kits.Package.getVersionName() + "&1.5.2");

        SPUtils.saveEventData(eventsBean);

        if (isConfirm) {
            ProgressDialogUtil.getInstance().show();
        }
        // The SDK order id is sent as `order_no` and passed as the second id to the notify calls,
        // while `payData.orderNum` goes first.
        String orderNum = payData.getSdkOrderId();
        ResponseCallback<IndentStatusBean> callback = new ResponseCallback<IndentStatusBean>() {
            @Override
            public void onSuccess(IndentStatusBean statusBean) {
                ProgressDialogUtil.getInstance().close();
                IndentStatusBean.DataBean data = statusBean.data;
                // A missing data block or a status of 0 counts as unpaid.
                if (data == null || data.status == 0) {
                    String errMsg = ResourceUtil.getString("aw_pay_fail");
                    SdkController.notifyPayFail(payData.orderNum, orderNum, payData.getPayType(), errMsg);
                    SdkController.trackPayFailEvent(payData, errMsg, "app_pay_failed");
                    if (isConfirm) {
                        ToastUtil.toast(errMsg);
                    }
                } else {
                    // The success toast shows for both buttons, unlike the failure toast.
                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                    SdkController.notifyPaySuccess(payData.orderNum, orderNum, payData.getPayType());
                    AnalyticsReporter.reportPayment(payData);
                    SdkController.saveCustomPayEvent(payData, "app_pay_ok");

                }
            }

            @Override
            public void onError(ApiException apiException) {
                // Falls back to the localized failure text when the exception has no message.
                String errMsg = apiException.getMessage() == null ? ResourceUtil.getString("aw_pay_fail") : apiException.getMessage();
                SdkController.notifyPayFail(payData.orderNum, orderNum, payData.getPayType(), errMsg);
                SdkController.trackPayFailEvent(payData, errMsg, "app_pay_failed");
                if (isConfirm) {
                    handleError(apiException, true);
                }
            }
        };


        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("order_no", orderNum);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature is computed before `sign` is added, so it covers only `app_id`, `order_no`
        // and `time`, sorted by key, with the app key appended; the millisecond timestamp makes
        // each signature different.
        params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY));

        // `handleResult` comes after `applySchedulers`, and the callback receives its output.
        ApiClient.getPayApi().querySdkIndent(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }
}
