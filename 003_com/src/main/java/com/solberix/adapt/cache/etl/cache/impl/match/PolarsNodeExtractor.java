/*
 * A strategy for choosing the nodes to cache: match reports whether it handles a cache type, and
 * extract picks nodes from a pipeline's list of nodes.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsNode;
import com.solberix.adapt.cache.etl.cache.impl.CacheType;

import java.util.List;

public interface PolarsNodeExtractor {
    boolean match(CacheType cacheType);

    List<PolarsNode> extract(List<PolarsNode> nodeCacheList, PolarsEditContext context);
}
