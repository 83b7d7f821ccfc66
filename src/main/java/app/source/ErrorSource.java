/*
 * A Flowable that calls the supplier on each subscription and signals the resulting throwable as
 * its only event. A null result or a non-fatal exception from the supplier becomes the error
 * instead. throwIfFatal rethrows fatal ones.
 */
package app.source;

import io.reactivex.Flowable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.EmptySubscription;
import org.reactivestreams.Subscriber;

import java.util.concurrent.Callable;

/**
 * A source that emits only an onError event.
 *
 */
public final class ErrorSource<T> extends Flowable<T> {
    /**
     * The supplier is called again for each subscriber, so each one may receive a different
     * throwable.
     */
    public final Callable<? extends Throwable> errorSupplier;

    public ErrorSource(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> observer) {
        Throwable error;
        try {
            error = ObjectHelper.requireNonNull(errorSupplier.call(),
                    "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            error = ex;
        }

        /*
          通知订阅
         */
        observer.onSubscribe(EmptySubscription.INSTANCE);
        /*
          发布错误事件
         */
        observer.onError(error);
    }
}
