/*
 * Fixes the write decision to the constructor flag, whatever the operators are. Read decisions go
 * to its own OptionalCache, which matches the operators against CacheETLOperatorMatchers.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.api.operator.ETLOperator;

import java.util.List;

public class ForceCache implements OperatorsCacheLabel {
    private final boolean forceCache;
    private final OperatorsCacheLabel cacheLabel;

    public ForceCache(boolean forceCache) {
        this.forceCache = forceCache;
        this.cacheLabel = new OptionalCache();
    }

    @Override
    public boolean writeCache(List<ETLOperator> etlOperators) {
        return forceCache;
    }

    @Override
    public boolean readCache(List<ETLOperator> etlOperators) {
        return cacheLabel.readCache(etlOperators);
    }

}
