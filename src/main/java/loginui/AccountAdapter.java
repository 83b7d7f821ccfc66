/*
 * Shows each saved login account as a row with its display name, a login-type icon and a delete
 * icon, and forwards taps to the recItemClick listener inherited from the base adapter.
 * getLayoutId names the row layout resource, and createViewHolder wraps each row view in an
 * AccountViewHolder, whose views onBindViewHolder then fills from the bean at that position. Row
 * taps and delete taps reach the same listener and are told apart by the action code: 0 for the
 * row and 1 for delete.
 */
package loginui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.ResourceUtil;

import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<LoginResultBean.DataBean, AccountAdapter.AccountViewHolder> {

    public AccountAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new AccountViewHolder(view);
    }

    @Override
    public String getLayoutId() {
        return "aw_adapter_accoun_item";
    }

    @Override
    public void addData(List<LoginResultBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        LoginResultBean.DataBean bean = data.get(position);
        // The delete icon is hidden while only one account is stored
        holder.deleteIcon.setVisibility(data.size() <= 1 ? View.GONE : View.VISIBLE);
        holder.accountName.setText(bean.show_account);

        // Picks the icon from the login type string; a type that matches none of the four cases
        // leaves the icon as the layout or an earlier bind set it.
        switch (bean.type) {
            case "LOGIN_PHONE":
                holder.loginTypeIcon.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_phone"));
                break;
            case "LOGIN_FACEBOOK":
                holder.loginTypeIcon.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_facebook"));
                break;
            case "LOGIN_GOOGLE":
                holder.loginTypeIcon.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_google"));
                break;
            case "LOGIN_VISITOR":
                holder.loginTypeIcon.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_visitor"));
                break;
        }

        // Both listeners capture the position and bean from this bind, so a tap reports the index
        // the row had when it was last bound.
        holder.deleteIcon.setOnClickListener(v -> onDeleteClick(position, bean, holder, v));
        holder.itemView.setOnClickListener(v -> onAccountClick(position, bean, holder, v));
    }

    private void onAccountClick(int position, LoginResultBean.DataBean data, AccountViewHolder holder, View v) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, data, 0, holder);
        }
    }

    /**
     * Uses the same callback as a row tap, but with action code 1 so the listener can treat it as
     * a delete request; nothing happens when no listener is set.
     */
    private void onDeleteClick(int position, LoginResultBean.DataBean data, AccountViewHolder holder, View v) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, data, 1, holder);
        }
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public final ImageView loginTypeIcon;
        public final TextView accountName;
        public final ImageView deleteIcon;

        /**
         * Ids are looked up by name through ResourceUtil, so the row layout must define
         * iv_login_type, tv_account and iv_delete.
         */
        public AccountViewHolder(View itemView) {
            super(itemView);
            loginTypeIcon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_login_type"));
            accountName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            deleteIcon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_delete"));
        }
    }
}
