/*
 * Turns a stream of responses into a stream of Result values, so a failure arrives as an item
 * instead of an error. Each response becomes a Result holding it. An upstream error becomes one
 * Result holding the error, followed by completion.
 */
package app.rxadapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Response;

import java.util.Objects;

// Adapts a stream of responses to a stream of results.
/**
 * 实际接口回调的依次包装（有序列）
 */
public final class ResultObservable<T> extends Observable<Result<T>> {
  public final Observable<Response<T>> upstream;

  public ResultObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override
  public void subscribeActual(Observer<? super Result<T>> observer) {
    upstream.subscribe(new ResultObserver<>(observer));
  }

  public static class ResultObserver<R> implements Observer<Response<R>> {
    public final Observer<? super Result<R>> downstream;

    public ResultObserver(Observer<? super Result<R>> observer) {
      this.downstream = observer;
    }

    @Override 
    public void onSubscribe(Disposable disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override
    public void onNext(Response<R> response) {
      // A null response fails here with a NullPointerException before anything reaches the
      // downstream.
      Objects.requireNonNull(response, "response == null");
      downstream.onNext(new Result<R>(response, null));
    }

    @Override
    public void onError(Throwable throwable) {
      // The error is sent as a normal item; the downstream gets onError only if the error is null
      // or its onNext throws, and then completion is skipped by the return below.
      try {
        if (throwable == null) {
          throw new NullPointerException("error == null");
        }
        downstream.onNext(new Result<R>(null, throwable));
      } catch (Throwable t) {
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          // Fatal throwables are rethrown; others are combined and sent to the global RxJava
          // handler because the downstream also failed to take the error.
          Exceptions.throwIfFatal(inner);
          CompositeException composite = new CompositeException(t, inner);
          RxJavaPlugins.onError(composite);
        }
        return;
      }
      // Completion follows the error Result, so each error ends the stream normally after one
      // item.
      downstream.onComplete();
    }

    @Override
    public void onComplete() {
      downstream.onComplete();
    }
  }
}
