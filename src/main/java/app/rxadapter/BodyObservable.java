package app.rxadapter;

import e1.m_2;

import n0.f_2;
import n0.h_2;

/**
 * Emits the body of successful responses and an HttpException otherwise.
 */
public final class BodyObservable<T> extends f_2<T> {
  public final f_2<m_2<T>> upstream;

  public BodyObservable(f_2<m_2<T>> upstream) {
    this.upstream = upstream;
  }

  @Override 
  public void b(h_2<? super T> observer) {
    upstream.a(new BodyObserver<>(observer));
  }

  /**
   * Forwards the body of each successful response and turns any other response into an
   * HttpException error, after which nothing else from upstream is passed on.
   */
  public static class BodyObserver<R> implements h_2<m_2<R>> {
    public final h_2<? super R> downstream;
    public boolean terminated;

    public BodyObserver(h_2<? super R> observer) {
      this.downstream = observer;
    }

    @Override 
    public void a(p0.b_2 disposable) {
      downstream.a(disposable);
    }

    @Override 
    public void a(m_2<R> response) {
      if (response.a.isSuccessful()) {
        downstream.a(response.b);
      } else {
        // Set before the error is sent, so a later completion or error from upstream is not
        // forwarded as a second terminal signal.
        terminated = true;
        Throwable t = new HttpException(response);
        try {
          downstream.a(t);
        } catch (Throwable inner) {
          p0.c_2.b(inner);
          q0.a_2 composite = new q0.a_2(t, inner);
          p0.c_2.a(composite);
        }
      }
    }

    @Override 
    public void a() {
      if (!terminated) {
        downstream.a();
      }
    }

    @Override 
    public void a(Throwable throwable) {
      // Once an error response has been sent, a further upstream error is not forwarded, so
      // downstream never sees two terminal signals.
      if (!terminated) {
        downstream.a(throwable);
      } else {
        // This should never happen! Error responses are already forwarded above.
        Throwable broken = new AssertionError(
            "This should never happen! Report as a bug with the full stacktrace.");
        broken.initCause(throwable);
        p0.c_2.a(broken);
      }
    }
  }
}
