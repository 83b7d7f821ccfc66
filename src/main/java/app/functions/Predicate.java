package app.functions;

import io.reactivex.FlowableSubscriber;

/**
 * Any predicate is also a FlowableSubscriber, so implementations must satisfy both interfaces.
 */
public interface Predicate<T> extends FlowableSubscriber<T> {

    /**
     * Test whether the given value passes the predicate.
     * @param value the value to test
     * @return true if the predicate accepted the value
     */
    boolean test(T value);
}
