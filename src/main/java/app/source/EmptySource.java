package app.source;

import app.functions.ValueCallable;
import io.reactivex.Flowable;
import io.reactivex.internal.subscriptions.EmptySubscription;
import org.reactivestreams.Subscriber;

/**
 * A source that sends no items and immediately issues an onComplete event
 */
public final class EmptySource extends Flowable<Object> implements ValueCallable<Object> {

    /**
     * 共享的空源实例
     */
    public static final Flowable<Object> EMPTY = new EmptySource();


    /**
     * No items are ever sent; onSubscribe always comes before onComplete.
     */
    @Override
    public void subscribeActual(Subscriber<? super Object> observer) {
        // 先通知订阅，再立即完成
        observer.onSubscribe(EmptySubscription.INSTANCE);
        observer.onComplete();
    }

    /**
     * Always null, since this source has no value.
     */
    @Override
    public Object call() {
        return null;
    }
}
