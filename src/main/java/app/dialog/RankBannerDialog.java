/*
 * Shows one image banner from `FloatBallHelper.rankList` at a time, tracking the current entry in
 * the static `rankIndex`. Closing a banner advances the index and shows the next one. Tapping a
 * banner opens its `jump_url` in a web dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.aw.bumptech.glide.Glide;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.RankingBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;

import java.util.List;

import app.base.BaseDialog;

public class RankBannerDialog {
    /**
     * Shared by every instance; a negative value stops banners from showing.
     */
    public static volatile int rankIndex = 0;//当前排名标记
    public static volatile boolean bannerShown;//是否已经显示了Banner
    public final Activity activity = AwInSDK.mActivity;
    public BaseDialog dialog;

    public static void show(int index) {
        new RankBannerDialog().showRank(index);
    }

    public void showRank(int index) {
        // A negative argument keeps the stored index, so `show(-1)` redisplays the current entry.
        if (index >= 0) {
            rankIndex = index;
        }
        if (rankIndex < 0) {
            //不展示排名
            return;
        }

        dismiss();
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        if (Kits.Empty.check(SPUtils.getToken())) {
            return;
        }

        List<RankingBean.DataBean> dataBeanList = FloatBallHelper.rankList;
        if (Kits.Empty.check(dataBeanList)) {
            return;
        }
        int size = dataBeanList.size();
        // The index must be below the list size; with three entries, an index of 3 shows nothing.
        if (size <= rankIndex) {
            //遍历到最后一个排名还是没有或者无效的，就不显示排名
            return;
        }
        RankingBean.DataBean selected = dataBeanList.get(rankIndex);


        if (selected == null || Kits.Empty.check(selected.img_normal)) {
            return;
        }
        // The entry is flagged as shown and written back to the shared list.
        selected.isShow = true;
        dataBeanList.set(rankIndex, selected);
        int width;
        // The banner is 400 wide in landscape and 280 in portrait.
        if (Constants.IS_LANDSCAPE) {
            //横屏
            width = 400;
        } else {
            width = 280;
        }

        SPUtils.saveEventData("app_show_banner_rank");

        dialog = new BaseDialog.Builder(activity, "aw_dialog_rank", RankBannerDialog.class.getName())
                .setWidth(width)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_rank"), v -> onRankClick(selected, v))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);


        ImageView ivRank = dialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
        Glide.with(activity).load(selected.img_normal).into(ivRank);

    }

    private void onRankClick(RankingBean.DataBean dataBean, View view) {
        SPUtils.saveEventData("app_banner_rank");
        dismiss();
        // The index is not advanced here, so the same entry is next in line for `show(-1)`.
        FloatBallHelper.get().showWebDialog(dataBean.jump_url);

    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
        // Closing moves to the next entry: with three entries, closing entry 2 sets the index to
        // 3, and `showRank` then stops at the size check.
        rankIndex++;
        show(rankIndex);

    }
}
