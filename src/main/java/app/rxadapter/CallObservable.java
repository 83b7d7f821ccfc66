package app.rxadapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 接口请求回调
 */
public final class CallObservable<T> extends Observable<Response<T>> {
  public final Call<T> call;

  public CallObservable(Call<T> originalCall) {
    this.call = originalCall;
  }

  @Override
  public void subscribeActual(Observer<? super Response<T>> observer) {
    // Each subscription works on the object returned by clone(), not the call field.
    Call<T> call = this.call.clone();
    CallDisposable disposable = new CallDisposable(call);
    // The disposable is handed over before the call runs, so disposing it cancels this call.
    observer.onSubscribe(disposable);

    boolean terminated = false;
    try {
      Response<T> response = call.execute();
      // Each signal is guarded by isCanceled(); once that is true, nothing more is sent.
      if (!call.isCanceled()) {
        observer.onNext(response);
      }
      if (!call.isCanceled()) {
        // Set before completion, so a throw from the completion handler is only reported and never
        // sent as a second terminal error.
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      Exceptions.throwIfFatal(t);
      if (terminated) {
        // Completion was already signalled, so the error is only reported.
        RxJavaPlugins.onError(t);
      } else if (!call.isCanceled()) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          CompositeException composite = new CompositeException(t, inner);
          RxJavaPlugins.onError(composite);
        }
      }
    }
  }
  
  /**
   * 取消网络请求
   */
  public static final class CallDisposable implements Disposable {
    public final Call<?> call;

    public CallDisposable(Call<?> call) {
      this.call = call;
    }

    @Override
    public void dispose() {
      call.cancel();
    }

    @Override
    public boolean isDisposed() {
      return call.isCanceled();
    }
  }
}
