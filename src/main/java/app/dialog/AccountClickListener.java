package app.dialog;

import android.app.Activity;
import android.view.View;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.ui.view.recycler.RecyclerItemCallback;
import com.zalnovio.sdk.util.SPUtils;

/**
 * Taps in LoginDialog's saved-account list: a row picks that account for quick login, its delete
 * icon forgets the account.
 */
public class AccountClickListener extends RecyclerItemCallback {

    public final LoginDialog owner;
    public final Activity activity;

    public AccountClickListener(LoginDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos, Object data, int type, Object extra) {
        LoginResultBean.DataBean account = (LoginResultBean.DataBean) data;
        if (type == 0) {
            owner.bindAccount(activity, account);
            owner.accountListLayout.setVisibility(View.GONE);
            return;
        }
        SPUtils.deleteUserInfo(account.account);
        owner.accountAdapter.getDataSource().remove(account);
        owner.accountAdapter.notifyDataSetChanged();
        // The account shown for quick login was the one removed: show the first one left.
        if (account.show_account.equals(owner.accountText.getText().toString())) {
            owner.bindAccount(activity, SPUtils.getFirstUserInfo());
        }
        if (owner.accountAdapter.getDataSource().isEmpty()) {
            owner.accountListLayout.setVisibility(View.GONE);
        }
    }
}
