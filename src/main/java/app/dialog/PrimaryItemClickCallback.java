package app.dialog;

import android.app.Activity;

import com.zalnovio.sdk.ui.view.recycler.RecyclerItemCallback;

import loginui.VerticalLoginTypeAdapter;

public class PrimaryItemClickCallback extends RecyclerItemCallback {

    public final LoginDialog2 owner;
    public final Activity activity;

    public PrimaryItemClickCallback(LoginDialog2 owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos, Object data, int type, Object extra) {
        final String loginType = (String) data;
        VerticalLoginTypeAdapter.VerticalViewHolder holder = (VerticalLoginTypeAdapter.VerticalViewHolder) extra;
        LoginDialog2.onLoginTypeClick(owner, activity, loginType);
    }
}
