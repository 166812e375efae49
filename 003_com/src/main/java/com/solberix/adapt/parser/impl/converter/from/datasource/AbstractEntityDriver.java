/*
 * Gives entity drivers their shared steps: matching is delegated to a predicate, and buildRoot
 * always runs the subclass's buildScan before buildLimit, so the limit lands on the scanned
 * source. It also caches table metadata at two levels. A per-context cache keyed by "##R#" plus
 * the left table name serves DS join tables. A process-wide pool of up to 1024 entries keyed by
 * table name is checked against a modification time. Limits can only shrink as sources are
 * processed, because each new limit is the minimum of the context's pre-limit and the entity's own
 * limit.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.spider.schema.LimitSpiderSnapTablePool;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.source.api.DataSourceMatcher;
import com.solberix.adapt.source.impl.iterator.RowIterator2BlockIterator;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.model.RowIterator;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;

public abstract class AbstractEntityDriver implements EntityDriver {

    private final DataSourceMatcher matcher;
    /**
     * Read once when each driver is constructed, so config changes made later do not affect
     * drivers that already exist.
     */
    protected boolean ETL_EDIT_SOURCE_LIMIT_OPEN = ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.ETL_EDIT_SOURCE_LIMIT_OPEN);
    // 对象池缓存表和表信息，避免每次重新获取
    private static LimitSpiderSnapTablePool<String, Pair<RelationTable, PolarsTableInfo>> relationTableAndTableInfoMap = new LimitSpiderSnapTablePool<>(1024);

    AbstractEntityDriver(DataSourceMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public boolean isMatch(Entity entity) {
        return matcher.isMatch(entity);
    }

    @Override
    public void buildRoot(Entity entity, ParserContext context, RelationBuilder builder) {
        buildScan(entity, context, builder);
        buildLimit(context, entity, builder);
    }

    abstract void buildScan(Entity entity, ParserContext context, RelationBuilder builder);

    protected RelationTable getRelationTable(DSJoinEntity entity, ParserContext context) {
        // The prefix keeps these keys apart from other relation tables registered in the same
        // context under plain names.
        String tableName = "##R#" + DSEntityFacade.getLeftTableName(entity);
        RelationTable relationTable = context.findRelationTable(tableName);
        if (relationTable == null) {
            relationTable = RelationBuilderHelper.getTableDataSource(context.getTableSpace(), entity.getTableSchema(), tableName);
            context.addRelationTable(tableName, relationTable);
        }
        return relationTable;
    }

    /**
     * An entry counts as fresh only when its createTime exactly equals the given modifyTime. Any
     * other value, newer or older, forces a reload.
     */
    private boolean isCacheValid(Optional<Pair<RelationTable, PolarsTableInfo>> relationTablePolarsTableInfoPair, long modifyTime) {
        if (relationTablePolarsTableInfoPair.isPresent()) {
            return relationTablePolarsTableInfoPair.get().right.createTime == modifyTime;
        }
        return false;
    }

    protected Pair<RelationTable, PolarsTableInfo> getRelationTableAndTableInfo(Entity entity, ParserContext context, long modifyTime) {
        String tableName = entity.getTableName();
        // A cache miss or a stale entry reloads the metadata and overwrites the pool entry for
        // that table name.
        Optional<Pair<RelationTable, PolarsTableInfo>> relationTablePolarsTableInfoPair = relationTableAndTableInfoMap.get(tableName);
        // 判断一下modify time，如果发生了修改，就应该重新获取一下，需要把新的元信息取出来
        if (!isCacheValid(relationTablePolarsTableInfoPair, modifyTime)) {
            Pair<RelationTable, PolarsTableInfo> tableAndPolarsTableInfo = RelationBuilderHelper.getTableAndPolarsTableInfo(context.getTableSpace(), entity.getTableSchema(), tableName);
            relationTableAndTableInfoMap.put(tableName, tableAndPolarsTableInfo);
            return tableAndPolarsTableInfo;
        }

        return relationTablePolarsTableInfoPair.get();
    }


    protected long parseLimit(ParserContext context, Entity criteria) {
        long entityLimit = Constants.EDIT_PRE_SOURCE_LIMIT;
        if (criteria instanceof LimitEntity) {
            // 每次只能切小，不能切大
            entityLimit = ((LimitEntity) criteria).getLimit().getLimit();
        }
        // Example: preLimit 1000 with entity limit 5000 gives 1000, and preLimit 1000 with entity
        // limit 200 gives 200.
        return Math.min(context.getPreLimit(), entityLimit);
    }

    public void buildLimit(ParserContext context, Entity criteria, RelationBuilder builder) {
        if (ETL_EDIT_SOURCE_LIMIT_OPEN) {
            long fetch = parseLimit(context, criteria);
            if (!ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_STORAGE)) {
                // Without Polars storage the limit is not put into the plan. It is passed through
                // auth properties, and the context's pre-limit is lowered, which caps the limits
                // of later sources.
                context.putAuthProperties("limit", String.valueOf(fetch));
                context.setPreLimit(fetch);
            } else {
                // 只需要转成int就可以 因为如果大于int上限的话就不用limit了
                if (fetch < Integer.MAX_VALUE) {
                    // With Polars storage the limit becomes a plan node starting at offset 0. A
                    // fetch of Integer.MAX_VALUE or more adds no limit at all, which avoids an int
                    // overflow.
                    builder.limit(0, (int) fetch);
                }
            }
        }
    }

    protected void sourceTable(Entity criteria, RelationBuilder builder, ParserContext context) {
        SourceEntity sourceEntity = (SourceEntity) criteria;
        RowIterator sourceEntityRowIterator = sourceEntity.getRowIterator();
        // 所有的source表
        BlockIteratorHandler blockIterator = new RowIterator2BlockIterator(sourceEntity.getTableName(), sourceEntity.getFields(), sourceEntityRowIterator, !context.isRow2Col());
        // A cancel action is registered only when a cancel context is active on this thread.
        // Cancelling then stops the source's row iterator and reports success.
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> {
            cancelContext.registerCancelAction(() -> {
                FineLoggerFactory.getLogger().info("cancel source table {}", sourceEntity.getTableName());
                sourceEntityRowIterator.cancel();
                return true;
            });
        });
        builder.scan(new StreamDataSource(sourceEntity.getTableName(), blockIterator, context.isRecordProcedure()));
    }

}
