/*
 * A minimal queue contract: offer, a poll that may throw, clear, and an emptiness check.
 */
package app.functions;

public interface SimpleQueue<T> {

    boolean offer(T value);

    T poll() throws Exception;

    void clear();

    boolean isEmpty();

}
