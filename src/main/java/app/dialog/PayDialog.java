/*
 * Presents the payment method picker for an order. show() records analytics, closes any previous
 * picker, sizes the dialog by the number of configured methods and shows only the buttons whose
 * codes appear in Constants.PAY_TYPE_LIST. Every method button leads to startPay() with its own
 * code, which dismisses the picker and hands the order to ApiClient2.pay(). The close button
 * reports cancellation to the app's pay listener. The back key is consumed, so the close and
 * method buttons are the only exits from the screen.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.api.ApiClient2;
import app.base.BaseDialog;
import app.bridge.AdjustTracker;
import app.bridge.AnalyticsReporter;
import app.core.SdkController;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ResourceUtil;

import java.util.List;

public class PayDialog {
    public BaseDialog dialog;

    public void show(PayData payData) {
        SdkController.trackPayEvent(payData, "app_show_pay");
        LogTool.w("");
        AnalyticsReporter.initSdks();
        AdjustTracker.trackEvent(AdjustTracker.chargePageEvent, null);
        Activity activity = AwInSDK.mActivity;
        List<String> list = Constants.PAY_TYPE_LIST;
        // Closes a picker this instance still shows, so a second show() call replaces it.
        dismiss();
        // Ids are looked up by name once and reused for both the listeners and the visibility pass
        // below.
        int google = ResourceUtil.getId(activity, "bt_google");
        int payermax = ResourceUtil.getId(activity, "bt_payermax");
        int pagsmile = ResourceUtil.getId(activity, "bt_pagsmile");
        int hrPay = ResourceUtil.getId(activity, "bt_hrPay");
        int pPay = ResourceUtil.getId(activity, "bt_pPay");
        int RazerPay = ResourceUtil.getId(activity, "bt_RazerPay");
        int VPay = ResourceUtil.getId(activity, "bt_VPay");

        // Width grows with the method count: one or two methods give 320, three give 350, and four
        // or more give 380.
        int width = 320;
        if (list.size() >= 3) {
            width = 350;
            if (list.size() >= 4) {
                width = 380;
            }
        }

        dialog = new BaseDialog.Builder(activity, "aw_dialog_pay", PayDialog.class.getName())
                .setWidth(width)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_close"), v -> onCloseClick(payData, v))
                .setOnClickListener(google, v -> onGooglePayClick(payData, v))
                .setOnClickListener(payermax, v -> onPayermaxClick(payData, v))
                .setOnClickListener(pagsmile, v -> onPagsmileClick(payData, v))
                .setOnClickListener(hrPay, v -> onHrPayClick(payData, v))
                .setOnClickListener(pPay, v -> onPPayClick(payData, v))
                .setOnClickListener(RazerPay, v -> onRazerPayClick(payData, v))
                .setOnClickListener(VPay, v -> onVPayClick(payData, v))
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        Button googleBt = dialog.findViewById(google);
        // Each button shows only when its exact code is in the list; the count used for the width
        // also includes any listed codes that have no button here.
        googleBt.setVisibility(list.contains("PAY_GOOGLE") ? View.VISIBLE : View.GONE);
        Button payermaxBt = dialog.findViewById(payermax);
        payermaxBt.setVisibility(list.contains("PAY_PAYERMAX") ? View.VISIBLE : View.GONE);
        Button pagsmileBt = dialog.findViewById(pagsmile);
        pagsmileBt.setVisibility(list.contains("PAY_PAGSMILE") ? View.VISIBLE : View.GONE);
        Button hrPayBt = dialog.findViewById(hrPay);
        hrPayBt.setVisibility(list.contains("PAY_HRPAY") ? View.VISIBLE : View.GONE);
        Button pPayBt = dialog.findViewById(pPay);
        pPayBt.setVisibility(list.contains("PAY_PPAY") ? View.VISIBLE : View.GONE);
        Button RazerPayBt = dialog.findViewById(RazerPay);
        RazerPayBt.setVisibility(list.contains("PAY_RAZER") ? View.VISIBLE : View.GONE);
        Button VPayBt = dialog.findViewById(VPay);
        VPayBt.setVisibility(list.contains("PAY_VPAY") ? View.VISIBLE : View.GONE);
    }

    private void onCloseClick(PayData payData, View view) {
        // Cancellation with the order number is reported only when a pay listener is registered;
        // the close event is tracked either way.
        if (AwInSDK.payListener != null) {
            AwInSDK.payListener.onCancel(payData.orderNum);
        }
        SdkController.trackPayEvent(payData, "app_pay_close");
        dismiss();
    }

    /**
     * Each button handler only fixes the method code; the payment flow itself is in startPay.
     */
    private void onGooglePayClick(PayData payData, View view) {
        startPay(payData, "PAY_GOOGLE");
    }

    private void onPayermaxClick(PayData payData, View view) {
        startPay(payData, "PAY_PAYERMAX");
    }

    private void onPagsmileClick(PayData payData, View view) {
        startPay(payData, "PAY_PAGSMILE");
    }

    private void onHrPayClick(PayData payData, View view) {
        startPay(payData, "PAY_HRPAY");
    }

    private void onPPayClick(PayData payData, View view) {
        startPay(payData, "PAY_PPAY");
    }

    private void onRazerPayClick(PayData payData, View view) {
        startPay(payData, "PAY_RAZER");
    }

    private void onVPayClick(PayData payData, View view) {
        startPay(payData, "PAY_VPAY");
    }

    /**
     * 开始支付
     */
    public void startPay(PayData order, String type) {
        // A rapid repeat tap is ignored before any dismissal, tracking or pay call happens.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The picker closes before the request is made, and ApiClient2.pay receives the method
        // code and the original order.
        dismiss();
        SdkController.trackPayEvent(order, "app_pay_start");
        ApiClient2.pay(type, order);
    }

    /**
     * Null-checked, so it can run before any dialog is built, as show() does.
     */
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
