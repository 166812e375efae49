/*
 * Turns a join entity into a relation on the builder along one of two paths. If any member's alias
 * differs from its table name, or no usable prebuilt join is found, a RelationCacheExecutor
 * computes the join in real time. Otherwise the entity is transformed into a DSJoinEntity and
 * built by the driver registered for that form. The output columns are then renamed back to the
 * join entity's own field names, and each pair is recorded in the ParserContext.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.utils.ProjectionNameUtils;
import com.solberix.adapt.polars.impl.write.join.PolarsJoinCacheValidator;
import com.solberix.adapt.record.impl.TimeRecorder;
import com.solberix.adapt.source.impl.join.MultipleEntityRelationCacheExecutor;
import com.solberix.adapt.source.impl.join.RelationCacheExecutor;
import com.solberix.adapt.source.impl.join.SmallJoinEntityRelationCacheExecutor;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.compute.join.hashed.JoinEntityManager;
import com.solberix.spider.db.table.sync.common.util.DummyNameHelper;
import com.solberix.spider.direct.procedure.join.SpiderJoinProjectionUpdateHandler;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.impl.JoinTransformer;
import com.solberix.spider.utils.RelationQueryCreator;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JoinEntityDriver extends AbstractEntityDriver {
    /**
     * Default transformer: wraps the entity in a criteria, runs JoinTransformer and takes the
     * resulting entity back. Only the package-private constructor keeps it; the public one
     * replaces it.
     */
    private Function<Entity, Entity> dsEntityTransformer = e -> new JoinTransformer().apply(new BaseCriteriaBuilder().setEntity(e).build()).getEntity();

    public JoinEntityDriver(Function<Entity, Entity> dsEntityTransformer) {
        super(entity -> entity instanceof JoinEntity);
        this.dsEntityTransformer = dsEntityTransformer;
    }

    JoinEntityDriver() {
        super(entity -> entity instanceof JoinEntity);
    }

    /**
     * Example: a member with table name orders and alias o makes this true. A join whose members
     * all match after stripping returns false.
     */
    @VisibleForTesting
    boolean hasMultiRoute(JoinEntity joinEntity) {
        // 去掉dummy后缀后，别名与表名不一致即视为多路线
        return joinEntity.getEntities().stream().anyMatch(e -> !CompareUtils.isEqual(DummyNameHelper.stripIfDummy(e.getAlias()), DummyNameHelper.stripIfDummy(e.getTableName())));
    }

    @Override
    public void buildScan(Entity entity, ParserContext context, RelationBuilder builder) {
        // Multi-route joins skip the transformer, the prebuilt path and metric recording, and go
        // straight to the real-time join.
        if (entity instanceof JoinEntity && hasMultiRoute((JoinEntity) entity)) {
            createRealTimeJoin((JoinEntity) entity, context, builder);
            return;
        }
        final Entity dsEntity = this.dsEntityTransformer.apply(entity);
        if (dsEntity instanceof DSJoinEntity) {
            try {
                // A throwable from the check or the delegated build is only logged, and control
                // falls through to the real-time join below.
                if (checkPolarsJoinCache((DSJoinEntity) dsEntity)) {
                    EntityDriverFactory.INSTANCE.getContainer().findDriver(dsEntity).buildRoot(dsEntity, context, builder);
                    // 将关联结果中的字段别名换回原始字段名
                    builder.project(aliasRelationFieldNames(entity, builder, context));
                    return;
                }
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().warn("scan DSJoinEntity failed {} ", t);
            }
        }
        // 记录关联查询的明细，记录失败时忽略
        try {
            // Builds a direct join description only for metrics. Any exception here is swallowed,
            // so recording never stops the join from being built.
            TaskFutureManager.INSTANCE.recordMetricValue(taskExecDetail -> taskExecDetail.recordRelationQueryDetail(RelationQueryCreator.createWithJoinCalculate(JoinEntityManager.INSTANCE.transformDirectJoinEntity((JoinEntity) entity))));
        } catch (Exception ignore) {
        }
        if (entity instanceof JoinEntity) {
            createRealTimeJoin((JoinEntity) entity, context, builder);
        }

    }

    /**
     * Returns true when Polars storage is off, whatever the cache holds. With storage on, it is
     * true only if join cache generation is enabled and PolarsJoinCacheValidator accepts the
     * entity.
     */
    private boolean checkPolarsJoinCache(DSJoinEntity dsJoinEntity) {
        if (!ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_STORAGE)) {
            return true;
        }
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_JOIN_CACHE)) {
            return PolarsJoinCacheValidator.valid(dsJoinEntity);
        }
        return false;
    }

    private void createSmallJoin(JoinEntity entity, ParserContext context, RelationBuilder builder) {
        new SmallJoinEntityRelationCacheExecutor(entity, builder, context, getJoinLimit(context, entity)).parse();
    }

    @Override
    public void buildRoot(Entity entity, ParserContext context, RelationBuilder builder) {
        // Logs how long buildScan took, labelled with the entity's table name.
        TimeRecorder timeRecorder = TimeRecorder.createAndStart();
        buildScan(entity, context, builder);
        timeRecorder.printTimeCost(" build join entity " + entity.getTableName());
    }

    private void createRealTimeJoin(JoinEntity entity, ParserContext context, RelationBuilder builder) {
        new RelationCacheExecutor(entity, builder, context).parse();
    }

    /**
     * Parses a multiple-entity join and, when Constants.OPEN_EDIT_PRE_SOURCE_LIMIT is set, caps
     * the result at getJoinLimit rows from offset 0.
     */
    private void createRealTimeJoin(MultipleEntity entity, ParserContext context, RelationBuilder builder) {
        new MultipleEntityRelationCacheExecutor(entity, builder, context).parse();
        if (Constants.OPEN_EDIT_PRE_SOURCE_LIMIT) {
            builder.limit(0, getJoinLimit(context, entity));
        }
    }

    /**
     * Starts at Constants.EDIT_PRE_SOURCE_LIMIT. When ETL_EDIT_SOURCE_LIMIT_OPEN is set, it takes
     * the smaller of the context pre-limit and the root's limit; for example, pre-limit 500 and a
     * root LimitEntity of 100 give 100.
     */
    private int getJoinLimit(ParserContext context, Entity entity) {
        long limit = Constants.EDIT_PRE_SOURCE_LIMIT;
        if (ETL_EDIT_SOURCE_LIMIT_OPEN) {
            long rootLimit = Constants.EDIT_PRE_SOURCE_LIMIT;
            Entity rootEntity;
            if (entity instanceof JoinEntity) {
                rootEntity = ((JoinEntity) entity).getRootEntity();
            } else if (entity instanceof MultipleEntity) {
                // The first table of a multiple entity counts as the root. Other entity types are
                // rejected only when the limit switch is on.
                rootEntity = (Entity) ((MultipleEntity) entity).getTables().get(0);
            } else {
                throw new UnsupportedEngineException("[TO-POLARS] Unsupported Entity");
            }

            if (rootEntity instanceof LimitEntity) {
                rootLimit = ((LimitEntity) rootEntity).getLimit().getLimit();
            }

            limit = Math.min(context.getPreLimit(), rootLimit);
        }

        // Narrows without wrapping: 5,000,000,000 clamps to Integer.MAX_VALUE, while 1000 stays
        // 1000.
        if (limit >= 2147483647L) {
            return Integer.MAX_VALUE;
        } else {
            return (int) limit;
        }
    }

    /**
     * Only top-level columns found in the rename map get an expression. Each is aliased to the
     * field's original name, and the context records the alias against the column name.
     */
    private RowExpression[] aliasRelationFieldNames(Entity joinEntity, RelationBuilder builder, ParserContext context) {
        Map<String, String> map = replaceRelationFieldName(joinEntity);
        List<String> topNames = builder.getTopNames();
        List<RowExpression> rowExp = new ArrayList<>();
        for (int i = 0; i < topNames.size(); i++) {
            String filedAlias = map.get(topNames.get(i));
            if (filedAlias != null) {
                rowExp.add(builder.alias(builder.field(topNames.get(i)), filedAlias));
                context.addRelationFiledAliasName(filedAlias, topNames.get(i));
            }
        }
        return rowExp.toArray(new RowExpression[0]);
    }

    protected Map<String, String> replaceRelationFieldName(Entity joinEntity) {
        // 取一下所有的字段在视图体中的名字
        SpiderJoinProjectionUpdateHandler helper = new SpiderJoinProjectionUpdateHandler(joinEntity);
        // Keys are each field's projection name after SpiderJoinProjectionUpdateHandler rewrites
        // it; values are the original names. Collectors.toMap throws IllegalStateException if two
        // fields resolve to the same key.
        return joinEntity.getFields().stream().collect(Collectors.toMap(x -> ProjectionNameUtils.visitName(helper.getProjection(BaseProjections.field(x.getName(), x.getType()))), ColumnMeta::getName));
    }

}
