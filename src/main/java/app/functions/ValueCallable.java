/*
 * A Callable whose call returns a value without declaring a checked exception.
 */
package app.functions;

import java.util.concurrent.Callable;

public interface ValueCallable<T> extends Callable<T> {

    @Override
    T call();
}
