/*
 * Shows the quick-login dialog, which offers the first stored account and logs in with its saved
 * credentials. show builds the dialog and wires its click handlers, then setUpAndShow looks up
 * views, hides agreement links whose URLs are empty, binds the first stored account and creates
 * the account list adapter. onLoginClick requires the agreement box to be checked unless neither
 * agreement URL exists, looks the shown account up in stored user info and posts a LoginTask to
 * the main looper. The switch area toggles a list filled from stored user info, whose item clicks
 * go to AccountClickListener.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog;
import app.bridge.LoginTask;
import loginui.AccountAdapter;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.ui.view.recycler.MyNestedScrollView;
import com.zalnovio.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginDialog {
	public BaseDialog dialog;
	public MyNestedScrollView accountListLayout;
	public MainLoginDialog otherLoginDialog;
	public RecyclerView recyclerView;
	public AccountAdapter accountAdapter;
	public TextView accountText;
	public ImageView loginTypeIcon;
	public ImageView agreeCheck;
	public ArrayList<LoginResultBean.DataBean> accountList;
	/**
	 * Set to true only when both the privacy and agreement URLs are empty, and then login skips
	 * the agreement check; nothing sets it back to false on a later show.
	 */
	public boolean noAgreementUrls;

	public void show(Activity activity) {
		// Dismisses a dialog left from an earlier show, so repeated calls leave one dialog on
		// screen.
		if (null != dialog) dialog.dismiss();
		
		int style = ResourceUtil.getStyleId(activity, "NullAnimationDialog");
		BaseDialog.Builder builder = new BaseDialog.Builder(activity, "aw_dialog_account_fast_login", LoginDialog.class.getName())
				.setWidth(320);
		builder.style = style;
		dialog = builder
				.setOnClickListener(ResourceUtil.getId(activity, "rl_tag"), this::onAccountSwitchClick)
				.setOnClickListener(ResourceUtil.getId(activity, "tv_other_login"), view -> onOtherLoginClick(activity, view))
				.setOnClickListener(ResourceUtil.getId(activity, "tv_login"), this::onLoginClick)
				.setOnClickListener(ResourceUtil.getId(activity, "iv_select"), this::onAgreeToggleClick)
				.setOnClickListener(ResourceUtil.getId(activity, "tv_service_agreement"), view -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
				.setOnClickListener(ResourceUtil.getId(activity, "tv_privacy"), view -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
				.build();
		setUpAndShow(activity);
	}

	private void setUpAndShow(Activity activity) {
		// The dialog is shown before any findViewById call here, and the lookups below rely on the
		// built content.
		dialog.show();
		setLogo(activity);

		//屏蔽返回按钮
		dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

		// The check starts from Constants.IS_AGREE_POLICY; toggling it later changes only this
		// view's selected state, not the constant.
		agreeCheck = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
		// 用户的选中的数据
		agreeCheck.setSelected(Constants.IS_AGREE_POLICY);
		LinearLayout tagLayout = dialog.findViewById(ResourceUtil.getId(activity, "ll_tag"));
		TextView andTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
		TextView privacyTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
		TextView agreementTextView = dialog.findViewById(ResourceUtil.getId(activity, "tv_service_agreement"));
		// Example: an empty agreement URL with a set privacy URL hides the agreement link and the
		// "and" text, leaving only the privacy link; with both set, nothing is hidden.
		if (Kits.Empty.check(Constants.PRIVACY_URL) && Kits.Empty.check(Constants.AGREEMENT_URL)) {
			//既没有协议也没有隐私
			tagLayout.setVisibility(View.GONE);
			noAgreementUrls = true;
		} else if (Kits.Empty.check(Constants.AGREEMENT_URL)) {
			//不存在协议
			andTextView.setVisibility(View.GONE);
			agreementTextView.setVisibility(View.GONE);
		} else if (Kits.Empty.check(Constants.PRIVACY_URL)) {
			//不存在隐私
			andTextView.setVisibility(View.GONE);
			privacyTextView.setVisibility(View.GONE);
		}

		accountListLayout = dialog.findViewById(ResourceUtil.getId(activity, "nested_scroll_view"));
		loginTypeIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_login_type"));
		accountText = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
		LoginResultBean.DataBean firstUserInfo = SPUtils.getFirstUserInfo();
		// bindAccount returns at once on null, so with no stored account the account text and type
		// icon keep their layout defaults.
		bindAccount(activity, firstUserInfo);
		
		recyclerView = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
		recyclerView.setLayoutManager(new SyLinearLayoutManager(activity));
		accountAdapter = new AccountAdapter(activity);
		accountAdapter.setRecItemClick(new AccountClickListener(this, activity));
		recyclerView.setAdapter(accountAdapter);
	}

	private void setLogo(Activity activity) {
		ImageView logoImageView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
		if (Kits.Empty.check(Constants.LOGO_RES)) {
			logoImageView.setVisibility(View.GONE);
		} else {
			// LOGO_RES is a drawable resource name, resolved to an id at runtime.
			logoImageView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
		}
	}

	private void onAgreeToggleClick(View view) {
		agreeCheck.setSelected(!agreeCheck.isSelected());
	}

	private void onLoginClick(View view) {
		// The toast text adds the privacy part only when a privacy URL exists, so it names just
		// what the dialog shows.
		if (null != agreeCheck && !agreeCheck.isSelected() && !noAgreementUrls) {
			String text = ResourceUtil.getString("aw_read_agree_agreement");
			if (!Kits.Empty.check(Constants.PRIVACY_URL)) text += ResourceUtil.getString("aw_and_privacy");
			ToastUtil.toast(text);
			return;
		}

		String account = accountText.getText().toString();
		// Credentials are looked up by the text currently shown, not taken from the adapter entry.
		LoginResultBean.DataBean dataBean = SPUtils.getUserInfo(account);
		// A shown account that is no longer stored is removed from the adapter list by matching
		// show_account, using the iterator's own remove so the list can be changed while walking
		// it.
		if (Kits.Empty.check(dataBean)) {
			ToastUtil.toast(ResourceUtil.getString("aw_account_no_exist"));

			List<LoginResultBean.DataBean> dataSource = accountAdapter.getDataSource();
			if (!Kits.Empty.check(dataSource)) {
				Iterator<LoginResultBean.DataBean> iterator = dataSource.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().show_account.equals(account)) iterator.remove();
				}
				accountAdapter.notifyDataSetChanged();
			}
			return;
		}
		
		//玩家点击快速
		if (ClickUtils.isFastClick()) {
			LogTool.e("登录防爆点击");
			return;
		}

		LoginTask loginTask;
		String loginAccount = dataBean.account;
		String password = dataBean.pwd;

		ProgressDialogUtil.getInstance().show();
		// The account and password come from the stored record; the task is posted to the main
		// looper rather than run inline, after the progress dialog is shown.
		loginTask = new LoginTask(loginAccount, null, password, null, "LOGIN_USER");

		MainLooper.getInstance().post(loginTask);
	}

	/**
	 * Does nothing while the icon view has not been looked up, as before setUpAndShow runs.
	 */
	public final void setLoginTypeIcon(int showLoginTypeIconRes) {
		if (null != loginTypeIcon) loginTypeIcon.setImageResource(showLoginTypeIconRes);
	}

	public final void bindAccount(Activity activity, LoginResultBean.DataBean account) {
		if (account == null) return;
		
		if (null != accountText) accountText.setText(account.show_account);

		// Only these four login types change the icon; any other type keeps whatever icon was
		// shown before.
		switch (account.type) {
			case "LOGIN_PHONE":
				// 手机号登录，显示手机icon
				setLoginTypeIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
				break;
			case "LOGIN_FACEBOOK":
				// FB登录 显示facebook icon
				setLoginTypeIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_facebook_selected"));
				break;
			case "LOGIN_GOOGLE":
				// google登录 显示google icon
				setLoginTypeIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_google_selected"));
				break;
				
			case "LOGIN_VISITOR":
				setLoginTypeIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
				break;
				
			default:
				break;
		}
	}

	/**
	 * 切换帐号
	 */
	private void onAccountSwitchClick(View view) {
		if (null == recyclerView || null == accountListLayout) return;

		// A visible list is simply hidden; opening it rereads stored accounts each time, so
		// removals and additions since the last opening show up.
		if (accountListLayout.getVisibility() == View.VISIBLE) {
			accountListLayout.setVisibility(View.GONE);
		} else {
			accountList = SPUtils.getUserInfoList();
			// A missing or empty stored list is replaced with a new empty list before it reaches
			// the adapter.
			if (Kits.Empty.check(accountList)) accountList = new ArrayList<>();
			accountAdapter.setData(accountList);
			// The panel is shown only when the adapter holds at least one account; otherwise it
			// stays hidden.
			if (accountAdapter.getDataSource().size() > 0) {
				accountListLayout.setVisibility(View.VISIBLE);
			} else {
				accountListLayout.setVisibility(View.GONE);
				LogTool.e("本地无用户登录记录");
			}
		}
	}

	private void onOtherLoginClick(Activity activity, View view) {
		// The other-login dialog is created on first use and reused on later clicks.
		if (null == otherLoginDialog) otherLoginDialog = new MainLoginDialog();
		otherLoginDialog.show(activity);
	}
}
