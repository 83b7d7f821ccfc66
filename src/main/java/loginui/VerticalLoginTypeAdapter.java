/*
 * Lists the available login types as a vertical stack of rows, each with an icon and a name chosen
 * from the type string, and sends row taps to the inherited recItemClick listener with action code
 * 0. Rows after the first get a 10dp top gap, so the list starts flush with its container. The
 * phone and visitor rows use vertical-specific icons, while the Facebook and Google rows share the
 * horizontal list's icons.
 */
package loginui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;

import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.ResourceUtil;

import java.util.List;

public class VerticalLoginTypeAdapter extends BaseRecyclerAdapter<String, VerticalLoginTypeAdapter.VerticalViewHolder> {
    
    public VerticalLoginTypeAdapter(Context context) {
        super(context);
    }
    
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new VerticalViewHolder(view);
    }
    
    @Override
    public String getLayoutId() {
        return "aw_adapter_login_type_item_vertical";
    }
    
    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }
    
    @Override
    public void onBindViewHolder(VerticalViewHolder holder, int position) {
        // The cast holds only when rl_item is the row's root view, since only a view attached
        // directly to the RecyclerView carries RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemLayout.getLayoutParams();
        // Both branches assign the margin because holders are recycled: a holder first bound at
        // position 3 and then reused for position 0 must lose its 10dp gap.
        if (position == 0) {
            params.topMargin = 0;
        } else {
            params.topMargin = DensityUtil.dp2px(10.0F);
        }

        String type = data.get(position);
        Drawable drawable = null;
        switch (type) {
            case "LOGIN_FACEBOOK":
                holder.nameView.setText(ResourceUtil.getString("aw_facebook"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_facebook"));
                break;
            case "LOGIN_GOOGLE":
                holder.nameView.setText(ResourceUtil.getString("aw_google"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_google"));
                break;
            case "LOGIN_PHONE":
                holder.nameView.setText(ResourceUtil.getString("aw_phone"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone_vertical"));
                break;
            case "LOGIN_VISITOR":
                holder.nameView.setText(ResourceUtil.getString("aw_fast_game"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor_vertical"));
                break;
        }

        // An unmatched type leaves both the icon and the name unchanged from the layout or an
        // earlier bind.
        if (drawable != null) {
            holder.iconView.setImageDrawable(drawable);
        }
        // The whole row is the tap target, and the listener keeps the position and type from this
        // bind.
        holder.itemLayout.setOnClickListener(v -> onTypeClick(position, type, holder, v));
    }
    
    private void onTypeClick(int position, String type, VerticalViewHolder holder, View v) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, type, 0, holder);
        }
    }
    
    public static class VerticalViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout itemLayout;
        public final ImageView iconView;
        public final TextView nameView;
        
        /**
         * The row layout must define rl_item, iv_icon and tv_login_type_name, which are looked up
         * by name through ResourceUtil.
         */
        public VerticalViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_item"));
            iconView = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_icon"));
            nameView = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_login_type_name"));
        }
    }
}
