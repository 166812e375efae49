/*
 * Scans a realtime-extract entity as a common table expression named after its table. The first
 * scan under a name runs the source query as a row stream, turns the rows into blocks and
 * registers the result as a CTE. Every scan, first or later, then reads that CTE by name.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.CommonTableExpressionDataSource;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.source.impl.iterator.RowIterator2BlockIterator;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.RealtimeExtractEntity;
import com.solberix.api.model.RowIterator;
import com.solberix.selector.api.DirectSourceEngineFactory;
import com.solberix.selector.api.ExecContext;
import com.solberix.selector.optimize.utils.QueryOptimizeUtils;

import java.util.Map;

public class RealtimeExtractEntityDriver extends AbstractEntityDriver {

    RealtimeExtractEntityDriver() {
        super(entity -> entity instanceof RealtimeExtractEntity);
    }

    @Override
    public void buildScan(Entity criteria, ParserContext context, RelationBuilder builder) {
        RealtimeExtractEntity entity = (RealtimeExtractEntity) criteria;
        Table table = QueryOptimizeUtils.optimizeSql(entity.getTable());
        Map<String, CommonTableExpressionDataSource> map = builder.getCteMap();
        // If a CTE of this name is already registered, it is scanned directly and the source query
        // is not run again.
        if (map.containsKey(criteria.getTableName())) {
            builder.scan(builder.withScan(criteria.getTableName()));
        } else {
            // Runs the table as optimized by QueryOptimizeUtils, not the entity's raw table,
            // through the engine chosen for it, with an empty exec context.
            RowIterator rowIterator = DirectSourceEngineFactory.INSTANCE.engine(table).executeStream(table, ExecContext.emptyContext());
            // The block iterator is told the opposite of context.isRow2Col(). The entity's fields
            // define the columns read from each row.
            BlockIteratorHandler blockIterator = new RowIterator2BlockIterator(criteria.getFields(), rowIterator, !context.isRow2Col());
            builder.withAS(criteria.getTableName(), RelationBuilder.create(new StreamDataSource(entity.getTableName(), blockIterator)).build());
            builder.scan(builder.withScan(criteria.getTableName()));
        }
    }
}
