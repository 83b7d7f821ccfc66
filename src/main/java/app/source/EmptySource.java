package app.source;

import app.functions.ValueCallable;
import app.reactive.Flow;
import app.streams.Subscriber;
import app.subscriptions.EmptySubscription;

/**
 * A source that sends no items and immediately issues an onComplete event
 */
public final class EmptySource extends Flow<Object> implements ValueCallable<Object> {

    /**
     * 共享的空源实例
     */
    public static final Flow<Object> EMPTY = new EmptySource();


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
