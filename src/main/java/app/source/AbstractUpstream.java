/*
 * Base class for operators that wrap another Flowable. It stores the source, and a null source
 * throws at construction.
 */
package app.source;

import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * 上游源抽象实现类
 */
public abstract class AbstractUpstream extends Flowable {
    /**
     * 上游源
     */
    public final Flowable upstream;

    public AbstractUpstream(Flowable source) {
        // check not null
        this.upstream = ObjectHelper.requireNonNull(source, "source is null");
    }
}
