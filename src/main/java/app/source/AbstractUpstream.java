package app.source;

import app.internal.NullChecks;
import app.reactive.Flow;

/**
 * 上游源抽象实现类
 */
public abstract class AbstractUpstream extends Flow {
    /**
     * 上游源
     */
    public final Flow upstream;

    /**
     * A null source is rejected at construction, so upstream is never null.
     */
    public AbstractUpstream(Flow source) {
        // check not null
        this.upstream = NullChecks.requireNonNull(source, "source is null");
    }
}
