package app.net;

import android.os.Handler;
import android.os.Looper;

import app.api.ApiConfig;
import app.base.ApiResult;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Threads and result check shared by every request.
 */
public final class RxSchedulers {
    public static ApiConfig apiConfig;

    /**
     * Runs work on the main thread.
     */
    private static final Scheduler MAIN = Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));

    public static ApiConfig retrofit() {
        return apiConfig;
    }

    /**
     * The request runs on an io thread and its answer arrives on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN);
    }

    /**
     * An answer whose code is not 200 becomes an ApiException error.
     */
    public static <T extends ApiResult> ObservableTransformer<T, T> handleResult() {
        return upstream -> upstream.flatMap(result -> {
            if (result.isSuccess()) {
                return Observable.just(result);
            }
            return Observable.error(new ApiException(result.code, result.msg));
        });
    }
}
