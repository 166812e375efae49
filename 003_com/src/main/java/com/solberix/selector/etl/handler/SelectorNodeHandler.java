/*
 * Turns a select-table operator into an optional limit, an optional filter and a projection on the
 * query frame. Operators flagged direct-to-spider take a separate path, unless the root table's
 * dialect is the polars direct dialect; then they fall back to the normal path. The normal path
 * also rewrites joins and checks the tables' data sources against the root table, which the direct
 * path skips. Each path decides from the frame's dialect whether to copy the criteria's limit and
 * offset onto the frame, and it does so before filtering and selecting.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.handler.helper.ColumnHelper;
import com.solberix.selector.etl.handler.helper.CrossDataSourceHelper;
import com.solberix.selector.etl.helper.ConditionHelper;
import com.solberix.selector.etl.helper.JoinTransformer;
import com.solberix.selector.etl.helper.SchemaHelper;
import com.solberix.selector.helper.entity.EntityLimitHelper;
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class SelectorNodeHandler implements NodeHandler<ETLSelectTableOperator> {
    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLSelectTableOperator operator) {
        if (operator.isDirectToSpider()) {
            return handleDirectToSpider(queryFrame, operator);
        }
        return handlerSelectNode(queryFrame, operator);
    }

    private QueryFrame handlerSelectNode(QueryFrame queryFrame, ETLSelectTableOperator operator) {
        BaseCriteria baseCriteria = operator.getBaseCriteria();
        baseCriteria = JoinTransformer.handleJoin(baseCriteria);
        // 根root表与其他表数据源沾不沾边
        CrossDataSourceHelper.checkTableDataSourceSupport(queryFrame.getRootTable(), baseCriteria);
        // The limit goes onto the frame before filter and select are chained.
        handleLimit(baseCriteria, queryFrame);
        List<Dimension> dimensions = baseCriteria.getProjections().stream()
                .map(ColumnHelper::fromProjection)
                .collect(Collectors.toList());
        // Conditions are resolved against a schema built from the criteria itself, not from the
        // frame's current schema.
        List<Condition> conditionList = ConditionHelper.handleCondition(baseCriteria, SchemaHelper.buildSchemaFromCriteria(baseCriteria));
        if (CollectionUtils.isNotEmpty(conditionList)) {
            // The lambda ignores the schema the frame passes in and always returns the precomputed
            // conditions; filtering is chained before select.
            return queryFrame.filter(schema -> conditionList)
                    .select(dimensions);
        }
        return queryFrame.select(dimensions);
    }

    /**
     * This path skips JoinTransformer.handleJoin and the cross-data-source check. The polars test
     * reads the root table's dialect, while the limit checks read the frame's dialect.
     */
    private QueryFrame handleDirectToSpider(QueryFrame queryFrame, ETLSelectTableOperator operator) {
        // root表为polars直连方言时，按普通选表处理
        if (DirectDialectUtils.isPolarsDirectDialect(TableHelper.getDialect(queryFrame.getRootTable()))) {
            return handlerSelectNode(queryFrame, operator);
        }
        BaseCriteria baseCriteria = operator.getBaseCriteria();
        handleDirectToSpiderLimit(baseCriteria, queryFrame);
        List<Dimension> dimensions = baseCriteria.getProjections().stream()
                .map(ColumnHelper::fromProjection)
                .collect(Collectors.toList());
        List<Condition> conditionList = ConditionHelper.handleCondition(baseCriteria, SchemaHelper.buildSchemaFromCriteria(baseCriteria));
        if (CollectionUtils.isNotEmpty(conditionList)) {
            return queryFrame.filter(schema -> conditionList)
                    .select(dimensions);
        }
        return queryFrame.select(dimensions);
    }

    // spider spark方言不设置limit；支持inner limit without edit且有limit时，将limit设置到ETL中
    private void handleDirectToSpiderLimit(BaseCriteria criteria, QueryFrame queryFrame) {
        // Under the spider spark dialect no limit is set, even when the criteria has one.
        if (DirectDialectUtils.isSpiderSparkDialect(queryFrame.getDialect())) {
            return;
        }
        if (EntityLimitHelper.cannotInnerLimitWithoutEdit(queryFrame.getDialect())
                || Objects.isNull(criteria.getLimit())) {
            return;
        }
        // Only limit and offset are carried into the new LimitImpl.
        Limit limit = new LimitImpl(criteria.getLimit().getLimit(), criteria.getLimit().getOffset());
        queryFrame.limit(limit);
    }

    // polars方言不在这里设置limit
    private void handleLimit(BaseCriteria criteria, QueryFrame queryFrame) {
        // Skips both polars query and polars direct dialects. handleDirectToSpiderLimit skips the
        // spider spark dialect instead.
        if (DirectDialectUtils.isPolarsQueryDialect(queryFrame.getDialect()) || DirectDialectUtils.isPolarsDirectDialect(queryFrame.getDialect())) {
            return;
        }
        // 支持inner limit without edit且有limit时，才设置limit
        if (EntityLimitHelper.cannotInnerLimitWithoutEdit(queryFrame.getDialect())
                || Objects.isNull(criteria.getLimit())) {
            return;
        }
        Limit limit = new LimitImpl(criteria.getLimit().getLimit(), criteria.getLimit().getOffset());
        queryFrame.limit(limit);
    }
}
