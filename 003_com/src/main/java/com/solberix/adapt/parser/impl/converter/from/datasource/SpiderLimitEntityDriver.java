/*
 * Scans a spider limit entity the same way as a plain spider entity. It resolves the relation
 * table and Polars table info and scans a SpiderDataSource through filterDropRow's callback. It
 * then registers the table in the context and pushes table authority to Polars.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.SpiderDataSource;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.api.SpiderLimitEntity;

public class SpiderLimitEntityDriver extends AbstractEntityDriver {
    SpiderLimitEntityDriver() {
        super(entity -> entity instanceof SpiderLimitEntity);
    }

    @Override
    public void buildScan(Entity entity, ParserContext context, RelationBuilder builder) {
        try {
            SpiderLimitEntity spiderEntity = (SpiderLimitEntity) entity;
            // The timestamp comes from the wrapped spider entity's modify time. The limit entity
            // itself is passed for resolving the table and info.
            long timestamp = spiderEntity.getEntity().getModifyTime();
            Pair<RelationTable, PolarsTableInfo> pair = getRelationTableAndTableInfo(entity, context, timestamp);
            RelationTable tableDataSource = pair.left;
            PolarsTableInfo tableInfo = pair.right;
            // The table schema comes from the limit entity, while the context records the relation
            // table under the limit entity's table name.
            RelationBuilderHelper.filterDropRow(builder, entity.getTableSchema(), tableDataSource.getTableName(), tableDataSource.getColNames(), (bd, rt) -> {
                bd.scan(new SpiderDataSource(rt, context.getDataSourceProperties()));
                context.addRelationTable(spiderEntity.getTableName(), rt);
            }, tableDataSource, tableInfo);
            //操作的交给polars
            context.setPushTableAuth(true);
        } catch (Throwable e) {
            // Any throwable becomes an UnsupportedOperationException naming the table and keeping
            // the original cause.
            throw new UnsupportedOperationException("scan spider LimitEntity failed" + entity.getTableName(), e);
        }
    }
}
