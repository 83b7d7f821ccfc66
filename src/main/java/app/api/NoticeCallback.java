package app.api;

import com.zalnovio.sdk.bean.NoticeBean;

import app.base.ResponseCallback;
import app.dialog.NoticeDialog;
import app.net.ApiException;

/**
 * 公告请求回调: shows the notice; without one (or when it is not shown today) the notice step ends.
 */
public class NoticeCallback extends ResponseCallback<NoticeBean> {

    @Override
    public void onSuccess(NoticeBean bean) {
        NoticeDialog.noticeData = bean.data;
        if (bean.data == null) {
            ApiClient2.finishNoticeRequest();
            return;
        }
        NoticeDialog noticeDialog = new NoticeDialog();
        noticeDialog.showNotice();
        // Its dismissal ends the step; a notice skipped for today ends it here.
        if (noticeDialog.dialog == null) {
            ApiClient2.finishNoticeRequest();
        }
    }

    @Override
    public void onError(ApiException e) {
        handleError(e, false);
        ApiClient2.finishNoticeRequest();
    }
}
