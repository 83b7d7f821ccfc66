package app.dialog;

import android.app.Activity;

import com.zalnovio.sdk.ui.view.recycler.RecyclerItemCallback;

import loginui.HorizontalLoginTypeAdapter;

public class SecondaryItemClickCallback extends RecyclerItemCallback {

    public final LoginDialog2 owner;
    public final Activity activity;

    public SecondaryItemClickCallback(LoginDialog2 owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos, Object data, int type, Object extra) {
        final String loginType = (String) data;
        HorizontalLoginTypeAdapter.ButtonViewHolder holder = (HorizontalLoginTypeAdapter.ButtonViewHolder) extra;
        LoginDialog2.onLoginTypeClick(owner, activity, loginType);
    }
}
