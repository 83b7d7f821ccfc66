/*
 * Lays out the available login types as a row of buttons, each with a label and a 43dp icon above
 * the text, and sends taps to the inherited recItemClick listener with action code 0 and the type
 * string. After each bind, a posted task sizes the button to an equal share of the parent's inner
 * width. That width is measured once and kept in parentInnerWidth for later binds.
 */
package loginui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;

import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.ResourceUtil;

import java.util.List;

public class HorizontalLoginTypeAdapter extends BaseRecyclerAdapter<String, HorizontalLoginTypeAdapter.ButtonViewHolder> {
    
    /**
     * Parent width minus its start and end padding, in pixels; 0 means it has not been measured
     * yet, so the next width update measures it.
     */
    public int parentInnerWidth = 0;
    
    public HorizontalLoginTypeAdapter(Context context) {
        super(context);
    }
    
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ButtonViewHolder(view);
    }
    
    @Override
    public String getLayoutId() {
        return "aw_adapter_login_type_item_horizontal";
    }
    
    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }
    
    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        String loginType = data.get(position);

        Drawable drawable = null;
        switch (loginType) {
            case "LOGIN_FACEBOOK":
                holder.loginButton.setText(ResourceUtil.getString("aw_facebook"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_facebook"));
                break;
            case "LOGIN_GOOGLE":
                holder.loginButton.setText(ResourceUtil.getString("aw_google"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_google"));
                break;
            case "LOGIN_PHONE":
                holder.loginButton.setText(ResourceUtil.getString("aw_phone"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone"));
                break;
            case "LOGIN_VISITOR":
                holder.loginButton.setText(ResourceUtil.getString("aw_fast_game"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor"));
                break;
        }

        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
        // first; an unmatched type gets no icon and its button text is left unchanged.
        if (drawable != null) {
            int iconSize = DensityUtil.dp2px(43.0F);
            drawable.setBounds(0, 0, iconSize, iconSize);
            holder.loginButton.setCompoundDrawables(null, drawable, null, null);
        }
        
        holder.loginButton.setOnClickListener(v -> onTypeClick(position, loginType, holder, v));
        
        // Posting runs the sizing on a later pass of the UI thread, after the parent has had a
        // chance to be laid out and report its width.
        holder.loginButton.post(() -> updateItemWidth(holder));
    }
    
    private void onTypeClick(int position, String loginType, ButtonViewHolder holder, View v) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, loginType, 0, holder);
        }
    }
    
    // Splits the parent's inner width evenly among all login types
    private void updateItemWidth(ButtonViewHolder holder) {
        // If the parent still reports width 0 at this point, the field stays 0 and the button gets
        // width 0; a later bind then measures again.
        if (parentInnerWidth == 0) {
            parentInnerWidth = ((ViewGroup) holder.loginButton.getParent()).getWidth() -
                    ((ViewGroup) holder.loginButton.getParent()).getPaddingStart() -
                    ((ViewGroup) holder.loginButton.getParent()).getPaddingEnd();
        }
        
        // Integer division drops the remainder: an inner width of 1000 - 20 - 20 = 960 px over 3
        // types gives 320 px each, while 1000 px over 3 gives 333 px each with 1 px unused.
        int width = parentInnerWidth / data.size();
        holder.loginButton.setWidth(width);
    }
    
    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        public final Button loginButton;
        
        public ButtonViewHolder(View itemView) {
            super(itemView);
            loginButton = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_login_type"));
        }
    }
}
