/*
 * Scans a common table expression by name. The first time a name is seen, its table is converted
 * and stored in the builder's CTE map. After that, any lookup with the same name reuses the stored
 * definition instead of converting it again.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.CommonTableExpressionDataSource;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.TableToPolarsConverter;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;

import java.util.Map;

public class CTEEntityDriver extends AbstractEntityDriver {

    CTEEntityDriver() {
        super(entity -> entity instanceof CTEEntity);
    }

    @Override
    public void buildScan(Entity entity, ParserContext context, RelationBuilder builder) {
        CTEEntity cte = (CTEEntity) entity;
        Map<String, CommonTableExpressionDataSource> map = builder.getCteMap();
        // The CTE map is shared between builders, for example across union children, so the
        // definition may already have been added while converting a different subtree.
        if (map.containsKey(cte.getTableName())) {
            builder.scan(builder.withScan(cte.getTableName()));
        } else {
            // Converts the CTE's table with the same builder and context, then registers the built
            // node under the CTE name before it is scanned.
            RelationNode node = new TableToPolarsConverter().toPolars(cte.getTable(), builder, context).build();
            builder.withAS(cte.getTableName(), node);
            builder.scan(builder.withScan(cte.getTableName()));
        }
    }
}
