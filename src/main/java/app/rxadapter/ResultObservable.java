package app.rxadapter;

import e1.m_2;

import java.util.Objects;

import n0.f_2;
import n0.h_2;

// Adapts a stream of responses to a stream of results.
/**
 * 实际接口回调的依次包装（有序列）
 */
public final class ResultObservable<T> extends f_2<Result<T>> {
  public final f_2<m_2<T>> upstream;

  public ResultObservable(f_2<m_2<T>> upstream) {
    this.upstream = upstream;
  }

  @Override
  public void b(h_2<? super Result<T>> observer) {
    upstream.a(new ResultObserver<>(observer));
  }

  public static class ResultObserver<R> implements h_2<m_2<R>> {
    public final h_2<? super Result<R>> downstream;

    public ResultObserver(h_2<? super Result<R>> observer) {
      this.downstream = observer;
    }

    @Override 
    public void a(p0.b_2 disposable) {
      downstream.a(disposable);
    }

    @Override
    public void a(m_2<R> response) {
      // A null response throws here, back to the caller, and is never wrapped into a result.
      Objects.requireNonNull(response, "response == null");
      downstream.a(new Result<R>(response, null));
    }

    @Override
    public void a(Throwable throwable) {
      try {
        // A null error becomes an exception, which the catch below sends downstream as an error
        // instead.
        if (throwable == null) {
          throw new NullPointerException("error == null");
        }
        // An error is delivered as an ordinary result item, and completion follows at the end of
        // this method.
        downstream.a(new Result<R>(null, throwable));
      } catch (Throwable t) {
        try {
          downstream.a(t);
        } catch (Throwable inner) {
          p0.c_2.b(inner);
          q0.a_2 composite = new q0.a_2(t, inner);
          p0.c_2.a(composite);
        }
        // After an error signal, completion is skipped, so downstream gets only one terminal
        // event.
        return;
      }
      downstream.a();
    }

    @Override
    public void a() {
      downstream.a();
    }
  }
}
