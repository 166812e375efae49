/*
 * Defines the contract for drivers that turn one kind of entity into the root scan of a relation
 * builder.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.api.criterion.entity.Entity;

/**
 * 根据实体构建数据源扫描的驱动
 */
public interface EntityDriver {

    boolean isMatch(Entity entity);

    /**
     * The default does nothing, so a driver that does not override this leaves the builder
     * unchanged.
     */
    default void buildRoot(Entity entity, ParserContext context, RelationBuilder builder) {

    }
}
