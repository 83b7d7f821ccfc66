/*
 * Handles a successful alias-setting request. It closes the progress dialog, writes the new alias
 * into the stored user info as its shown account name, shows a success toast, reloads the float
 * ball's web view and dismisses the owning dialog.
 */
package app.dialog;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.ApiResult;
import app.base.ResponseCallback;

/**
 * 设置别名回调
 */
public class AliasSetCallback extends ResponseCallback<ApiResult> {
	public final String alias;
	public final AliasDialog owner;
	
	public AliasSetCallback(AliasDialog owner, String alias) {
		this.owner = owner;
		this.alias = alias;
	}
	
	@Override public void onSuccess(ApiResult aliasInfo) {
		ProgressDialogUtil.getInstance().close();
		LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
		// With no stored user info only the save is skipped; the toast, the web view reload and
		// the dismissal still happen.
		if (null != userInfo) {
			userInfo.show_account = alias;
			SPUtils.saveUserInfo(userInfo);
		}

		ToastUtil.toast(ResourceUtil.getString("aw_account_alias_set_success"));
		FloatBallHelper.get().webViewReLoad();
		owner.dismissDialog();
	}
}
