package app.functions;

/**
 * Maps ints, yet also extends SimpleQueue, so implementations must supply its queue methods.
 */
public interface IntMapper<T> extends SimpleQueue<T> {

    /**
     * Map the given int value to an int result.
     * @param value the input value
     * @return the output value
     */
    int apply(int value);
}
