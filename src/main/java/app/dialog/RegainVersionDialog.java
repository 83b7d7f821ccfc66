/*
 * Shows a version-check prompt that the back key cannot close. Choosing regain closes it, shows a
 * progress dialog and calls ApiClient2.checkVersion, while cancel closes it and calls
 * NoticeDialog.onAppStart.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.base.BaseDialog;
import app.api.ApiClient2;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;

/**
 * 找回版本更新
 *
 */
public class RegainVersionDialog {
	/**
	 * Read from AwInSDK.mActivity once, when this object is created, so a later change to that
	 * field is not seen here.
	 */
	public final Activity activity = AwInSDK.mActivity;
	public BaseDialog dialog;
	
	public void show() {
		dismissDialog();
		
		dialog = new BaseDialog.Builder(activity, "aw_dialog_regain_version_check", RegainVersionDialog.class.getName())
				.setWidth(320)
				.setOnClickListener(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick)
				.setOnClickListener(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick)
				.build();
		dialog.show();
		
		//屏蔽返回按钮
		dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
	}
	
	private void onCancelClick(View view) {
		dismissDialog();
		NoticeDialog.onAppStart();
	}
	
	private void onRegainClick(View view) {
		dismissDialog();
		ProgressDialogUtil.getInstance().show();
		ApiClient2.checkVersion();
	}
	
	public final void dismissDialog() {
		if (null != dialog) dialog.dismiss();
	}
}
