/*
 * Contract for a data source driver: isMatch tells whether it handles an entity, and buildRoot
 * receives criteria, parser context and a RelationBuilder but by default does nothing.
 */
package com.solberix.adapt.source.api;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;

/**
 * 告知对应的数据源驱动器
 *
 */
public interface DataSourceDriver {
    default void buildRoot(BaseCriteria criteria, ParserContext context, RelationBuilder builder) {

    }

    boolean isMatch(Entity entity);

}
