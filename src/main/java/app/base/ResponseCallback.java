package app.base;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ToastUtil;

import app.core.SdkController;
import app.net.ApiException;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口请求回调: a successful answer goes to onSuccess, anything else to onError(ApiException).
 */
public class ResponseCallback<T> implements Observer<T> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    /**
     * RxSchedulers.handleResult has already turned a failed envelope into an error.
     */
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        LogTool.e(e);
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(-1, e.getMessage()));
    }

    @Override
    public void onComplete() {
        // 请求结束，释放请求
        disposable.dispose();
    }

    public void onSuccess(T t) {
        ProgressDialogUtil.getInstance().close();
    }

    public void onError(ApiException e) {
        handleError(e, true);
    }

    /**
     * Closes the progress dialog, shows the message when asked, and ends the session when the
     * token is no longer valid (401).
     */
    public void handleError(ApiException e, boolean showToast) {
        ProgressDialogUtil.getInstance().close();
        if (showToast && !Kits.Empty.check(e.getMessage())) {
            ToastUtil.toast(e.getMessage());
        }
        if (e.code == 401) {
            SdkController.logout(Constants.LogoutType.NEED_RELOGIN);
        }
    }
}
