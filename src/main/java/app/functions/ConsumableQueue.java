/*
 * Overrides the inherited poll so that it declares no checked exception.
 */
package app.functions;

public interface ConsumableQueue<T> extends SimpleQueue<T> {

    @Override
    T poll();              // 重写父接口poll，表示可安全获取
}
