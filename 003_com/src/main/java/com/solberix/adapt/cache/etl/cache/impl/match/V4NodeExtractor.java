/*
 * Picks the cache target from a chain of nodes for the V4 cache type. match accepts only
 * CacheType.V4, and extract keeps the last node that can write a cache.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsNode;
import com.solberix.adapt.cache.etl.cache.impl.CacheType;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class V4NodeExtractor implements PolarsNodeExtractor {
    @Override
    public boolean match(CacheType type) {
        return CacheType.V4 == type;

    }

    @Override
    public List<PolarsNode> extract(List<PolarsNode> nodeCacheList, PolarsEditContext context) {
        List<PolarsNode> cacheNode = new ArrayList<>();
        // The scan runs backward and breaks on the first writable node, so at most one node is
        // returned. An empty input, or a list with no writable node, yields an empty list and a
        // warning.
        for (int i = nodeCacheList.size() - 1; i >= 0; i--) {
            PolarsNode polarsNode = nodeCacheList.get(i);
            if (polarsNode.canWriteCache()) {
                cacheNode.add(polarsNode);
                break;
            }
        }
        if (cacheNode.isEmpty()) {
            FineLoggerFactory.getLogger().warn("agg node not found");
        }
        return cacheNode;
    }
}
