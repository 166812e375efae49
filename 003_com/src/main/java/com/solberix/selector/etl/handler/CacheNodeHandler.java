/*
 * Turns a cache-scan node into a frame read from the cache entity. Each cache field becomes a
 * field dimension whose name and alias are both the field name, with the field's type, and these
 * columns go with the entity to the frame's cache step.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.impl.operator.ETLCacheScanOperator;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.QueryFrame;

import java.util.List;
import java.util.stream.Collectors;

public class CacheNodeHandler implements NodeHandler<ETLCacheScanOperator> {
    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLCacheScanOperator operator) {
        CacheEntity cacheEntity = operator.getCacheEntity();
        List<Dimension> dimensionList = cacheEntity.getFields().stream().map(field -> BaseDimensions.field(field.getName(), field.getType(), field.getName())).collect(Collectors.toList());
        return queryFrame.cache(cacheEntity, dimensionList);
    }
}
