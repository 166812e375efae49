/*
 * Handles the ETL_EDIT cache type by keeping only the last node in the list. An empty list throws
 * UnsupportedOperationException, and the context is never read.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsNode;
import com.solberix.adapt.cache.etl.cache.impl.CacheType;
import com.solberix.utils.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class EditNodeExtractor implements PolarsNodeExtractor {
    @Override
    public boolean match(CacheType type) {
        return CacheType.ETL_EDIT == type;
    }

    @Override
    public List<PolarsNode> extract(List<PolarsNode> nodeCacheList, PolarsEditContext context) {
        if (CollectionUtils.isEmpty(nodeCacheList)) {
            throw new UnsupportedOperationException();
        }
        // singletonList returns an immutable list, so callers cannot add nodes to the result.
        return Collections.singletonList(nodeCacheList.get(nodeCacheList.size() - 1));
    }
}
