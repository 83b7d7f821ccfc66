/*
 * Unwraps Retrofit responses into their bodies. Each subscription attaches a new BodyObserver to
 * the upstream response stream. A successful response passes its body on. Any other response ends
 * the stream with an HttpException, and after that the observer drops upstream completion and
 * reports any later upstream error to the global handler.
 */
package app.rxadapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Response;

/**
 * Emits the body of successful responses and an HttpException otherwise.
 */
public final class BodyObservable<T> extends Observable<T> {
  public final Observable<Response<T>> upstream;

  public BodyObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override 
  public void subscribeActual(Observer<? super T> observer) {
    upstream.subscribe(new BodyObserver<>(observer));
  }

  public static class BodyObserver<R> implements Observer<Response<R>> {
    public final Observer<? super R> downstream;
    /**
     * Set when an HttpException has been sent, so no second terminal signal reaches the
     * downstream.
     */
    public boolean terminated;

    public BodyObserver(Observer<? super R> observer) {
      this.downstream = observer;
    }

    @Override 
    public void onSubscribe(Disposable disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override 
    public void onNext(Response<R> response) {
      // Example: a 404 response skips the body and ends the stream with an HttpException whose
      // message is "HTTP 404" followed by the status message.
      if (response.isSuccessful()) {
        downstream.onNext(response.body());
      } else {
        terminated = true;
        Throwable t = new HttpException(response);
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          // Fatal throwables are rethrown; any other failure from downstream onError is combined
          // with the original and sent to the global RxJava handler.
          Exceptions.throwIfFatal(inner);
          CompositeException composite = new CompositeException(t, inner);
          RxJavaPlugins.onError(composite);
        }
      }
    }

    @Override 
    public void onComplete() {
      if (!terminated) {
        downstream.onComplete();
      }
    }

    @Override 
    public void onError(Throwable throwable) {
      // Upstream errors are forwarded only before termination; after it they are wrapped in an
      // AssertionError for the global handler.
      if (!terminated) {
        downstream.onError(throwable);
      } else {
        // This should never happen! Error responses are already forwarded above.
        Throwable broken = new AssertionError(
            "This should never happen! Report as a bug with the full stacktrace.");
        broken.initCause(throwable);
        RxJavaPlugins.onError(broken);
      }
    }
  }
}
