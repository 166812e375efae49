/*
 * Scans a spider entity by resolving its relation table and Polars table info for the entity's
 * modify time. RelationBuilderHelper.filterDropRow then decides the scan. Its callback scans a
 * SpiderDataSource and registers the relation table in the context under the entity's table name.
 * Afterwards, table authority is pushed to Polars.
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
import com.solberix.spider.api.SpiderEntity;

public class SpiderEntityDriver extends AbstractEntityDriver {
    SpiderEntityDriver() {
        super(entity -> entity instanceof SpiderEntity);
    }

    @Override
    public void buildScan(Entity criteria, ParserContext context, RelationBuilder builder) {
        try {
            SpiderEntity directEntity = (SpiderEntity) criteria;
            long timestamp = directEntity.getModifyTime();
            // The modify time is passed as the timestamp, so the resolved table and its info match
            // that version of the entity.
            Pair<RelationTable, PolarsTableInfo> pair = getRelationTableAndTableInfo(directEntity, context, timestamp);
            RelationTable tableDataSource = pair.left;
            PolarsTableInfo tableInfo = pair.right;
            // The callback receives the builder and relation table from filterDropRow.
            // Registration in the context happens only if the callback runs.
            RelationBuilderHelper.filterDropRow(builder, criteria.getTableSchema(), tableDataSource.getTableName(), tableDataSource.getColNames(), (bd, rt) -> {
                bd.scan(new SpiderDataSource(rt, context.getDataSourceProperties()));
                context.addRelationTable(directEntity.getTableName(), rt);
            }, tableDataSource, tableInfo);
            //操作的交给polars
            context.setPushTableAuth(true);
        } catch (Throwable e) {
            // Any throwable, including a failed cast, becomes an UnsupportedOperationException
            // carrying the table name and the original cause.
            throw new UnsupportedOperationException("scan spider Entity failed" + criteria.getTableName(), e);
        }

    }
}
