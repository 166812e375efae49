/*
 * Handles SourceEntity by handing the whole scan to the inherited sourceTable, along with the
 * builder and the context.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.SourceEntity;

public class SourceEntityDriver extends AbstractEntityDriver {

    SourceEntityDriver() {
        super(entity -> entity instanceof SourceEntity);
    }

    @Override
    public void buildScan(Entity entity, ParserContext context, RelationBuilder builder) {
        sourceTable(entity, builder, context);
    }

}
