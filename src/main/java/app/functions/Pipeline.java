/*
 * Joins an int mapper, which is also a simple queue, with a Reactive Streams subscription.
 */
package app.functions;

import org.reactivestreams.Subscription;

public interface Pipeline<T> extends IntMapper<T>,Subscription{
}
