package app.rxadapter;

import e1.m_2;

import n0.f_2;
import n0.h_2;

/**
 * 接口请求回调
 */
public final class CallObservable<T> extends f_2<m_2<T>> {
  public final e1.b_2<T> call;

  public CallObservable(e1.b_2<T> originalCall) {
    this.call = originalCall;
  }

  @Override
  public void b(h_2<? super m_2<T>> observer) {
    // Each subscription works on the object returned by b_4(), not the call field.
    e1.b_2<T> call = this.call.b_4();
    CallDisposable disposable = new CallDisposable(call);
    // The disposable is handed over before the call runs, so disposing it cancels this call.
    observer.a(disposable);

    boolean terminated = false;
    try {
      m_2<T> response = call.c();
      // Each signal is guarded by d(); once that is true, nothing more is sent.
      if (!call.d()) {
        observer.a(response);
      }
      if (!call.d()) {
        // Set before completion, so a throw from the completion handler is only reported and never
        // sent as a second terminal error.
        terminated = true;
        observer.a();
      }
    } catch (Throwable t) {
      p0.c_2.b(t);
      if (terminated) {
        // Completion was already signalled, so the error is only reported.
        p0.c_2.a(t);
      } else if (!call.d()) {
        try {
          observer.a(t);
        } catch (Throwable inner) {
          p0.c_2.b(inner);
          q0.a_2 composite = new q0.a_2(t, inner);
          p0.c_2.a(composite);
        }
      }
    }
  }
  
  /**
   * 取消网络请求
   */
  public static final class CallDisposable implements p0.b_2 {
    public final e1.b_2<?> call;

    public CallDisposable(e1.b_2<?> call) {
      this.call = call;
    }

    @Override
    public void c() {
      call.cancel();
    }
  }
}
