/*
 * Forwards a tap in the login-type list to MainLoginDialog.onLoginTypeClick with the owning dialog
 * and activity; position, view type and extra are ignored.
 */
package app.dialog;

import android.app.Activity;

import com.zalnovio.sdk.ui.view.recycler.RecyclerItemCallback;

public class LoginTypeClickCallback extends RecyclerItemCallback {

    public final MainLoginDialog owner;
    public final Activity activity;

    public LoginTypeClickCallback(MainLoginDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos, Object data, int type, Object extra) {
        // The item data must be a String.
        final String loginType = (String) data;
        MainLoginDialog.onLoginTypeClick(owner, activity, loginType);
    }
}
