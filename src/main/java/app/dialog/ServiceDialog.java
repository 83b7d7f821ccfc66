/*
 * Shows the customer-service contact dialog built from Constants.KEFU_BEAN, with phone, email and
 * Facebook rows that open the dialer, a mail app or Facebook. show records an event, then shows a
 * toast and stops if no contact data exists. Otherwise it wires each row and its text to the same
 * action, shows the dialog, fills the texts and hides rows whose value is empty. openFacebook
 * picks the Facebook app when it is installed and the browser otherwise.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseDialog;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

public class ServiceDialog {
	public BaseDialog dialog;
	
	public void show(Activity activity) {
		if (null != dialog) dialog.dismiss();
		
		// The event is saved before the null check, so it is recorded even when the dialog never
		// opens.
		SPUtils.saveEventData("app_contact_service");
		SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
		if (kefuBean == null) {
			ToastUtil.toast(ResourceUtil.getString("aw_not_has_server_msg"));
			return;
		}
		// The values are read once and captured by the click lambdas below, so they stay fixed for
		// the lifetime of this dialog.
		String fb = kefuBean.fb;
		String phone = kefuBean.phone;
		String email = kefuBean.email;

		LogTool.e("打开了客服dialog");
		int phoneLayoutId = ResourceUtil.getId(activity, "phone");
		int emailLayoutId = ResourceUtil.getId(activity, "email");
		int fbLayoutId = ResourceUtil.getId(activity, "fb");
		int tvFbId = ResourceUtil.getId(activity, "tv_fb");
		int emailId = ResourceUtil.getId(activity, "tv_email");
		int phoneId = ResourceUtil.getId(activity, "tv_phone");
		// Both the row layout and its text view get the same action, so a tap on either one opens
		// the contact.
		dialog = new BaseDialog.Builder(activity, "aw_dialog_service", ServiceDialog.class.getName())
				.setWidth(320)
				.setOnClickListener(ResourceUtil.getId(activity, "iv_back"), this::onBackClick)
				.setOnClickListener(phoneLayoutId, view -> Kits.App.startSystemTel(activity, phone))
				.setOnClickListener(phoneId, view -> Kits.App.startSystemTel(activity, phone))
				.setOnClickListener(emailLayoutId, view -> Kits.App.startSystemEmail(activity, email))
				.setOnClickListener(emailId, view -> Kits.App.startSystemEmail(activity, email))
				.setOnClickListener(fbLayoutId, view -> onFacebookClick(activity, kefuBean, fb, view))
				.setOnClickListener(tvFbId, view -> onFacebookTextClick(activity, kefuBean, fb, view))
				.build();
		dialog.show();

		LinearLayout phoneLayout = dialog.findViewById(phoneLayoutId);
		TextView phoneTextView = dialog.findViewById(phoneId);
		phoneTextView.setText(phone);
		// The text is set even when empty, and then the whole row is hidden; the email and
		// Facebook rows below follow the same pattern.
		if (Kits.Empty.check(phone)) phoneLayout.setVisibility(View.GONE);

		LinearLayout emailLayout = dialog.findViewById(emailLayoutId);
		TextView emailTextView = dialog.findViewById(emailId);
		emailTextView.setText(email);
		if (Kits.Empty.check(email)) emailLayout.setVisibility(View.GONE);

		LinearLayout fbLayout = dialog.findViewById(fbLayoutId);
		TextView fbTextView = dialog.findViewById(tvFbId);
		fbTextView.setText(fb);
		if (Kits.Empty.check(fb)) fbLayout.setVisibility(View.GONE);
	}

	private void onFacebookTextClick(Activity activity, SdkConfigBean.DataBean.KefuBean kefuBean, String fb, View view) {
		openFacebook(activity, kefuBean, fb);
	}

	private void onFacebookClick(Activity activity, SdkConfigBean.DataBean.KefuBean kefuBean, String fb, View view) {
		openFacebook(activity, kefuBean, fb);
	}

	private void onBackClick(View view) {
		if (null != dialog) dialog.dismiss();
	}
	
	public final void openFacebook(Activity activity, SdkConfigBean.DataBean.KefuBean kefuBean, String fb) {
		if (!Kits.Package.isApplicationInstall(activity, "com.facebook.katana")) {
			Kits.App.openBrowser(activity, fb);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + kefuBean.fb));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The intent is started from AwInSDK.mActivity with FLAG_ACTIVITY_NEW_TASK, not from
			// the activity argument.
			AwInSDK.mActivity.startActivity(intent);
		}
	}
}
