/*
 * Scans a DS join entity from a relation table that is cached in the parser context. It records
 * query metrics on a best-effort basis first, and flags the context so later steps push table auth
 * down and treat the source as a DS join. It also replaces the limit lookup with one that walks
 * the chain of left entities.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationTable;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.utils.RelationQueryCreator;

public class DSJoinEntityDriver extends AbstractEntityDriver {

    DSJoinEntityDriver() {
        super(entity -> entity instanceof DSJoinEntity);
    }

    @Override
    public void buildScan(Entity criteria, ParserContext context, RelationBuilder builder) {
        // Any Throwable, including Errors, is rethrown as UnsupportedOperationException. The table
        // name is appended to the message directly, with no separator.
        try {
            DSJoinEntity entity = (DSJoinEntity) criteria;
            try {
                TaskFutureManager.INSTANCE.recordMetricValue(td -> td.recordRelationQueryDetail(RelationQueryCreator.createWithJoinCache(entity)));
            } catch (Exception e) {
                // 指标记录失败不影响扫描
            }
            scanPolarsRelation(entity, context, builder);
        } catch (Throwable e) {
            throw new UnsupportedOperationException("scan relation cache failed" + criteria.getTableName(), e);
        }
    }

    private void scanPolarsRelation(DSJoinEntity entity, ParserContext context, RelationBuilder builder) {
        // Uses the per-context cache from the base class, so repeated scans of the same left table
        // within one parse share a RelationTable.
        RelationTable tableDataSource = getRelationTable(entity, context);
        builder.scan(new TableDataSource(tableDataSource));
        context.setPushTableAuth(true);
        context.setDsJoinSource(true);
    }


    @Override
    protected long parseLimit(ParserContext context, Entity criteria) {
        DSJoinEntity joinEntity = (DSJoinEntity) criteria;
        long entityLimit = Constants.EDIT_PRE_SOURCE_LIMIT;
        DSEntity leftEntity = joinEntity.getLeftEntity();
        if (leftEntity instanceof LimitEntity) {
            entityLimit = ((LimitEntity) leftEntity).getLimit().getLimit();
        } else if (leftEntity instanceof DSJoinEntity) {
            entityLimit = parseLimit(context, leftEntity);
        }
        return entityLimit;
    }
}
