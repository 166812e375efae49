/*
 * Turns a union operator into a QueryFrame.union call whose right-hand sides come from the
 * operator's right select operators. Each right select has its joins rewritten and its entity
 * replaced by the operator's table. Selects with no projections are dropped, and if none remain
 * the frame is returned unchanged. The remaining criteria are checked against the root table's
 * data source and folded into the frame's dialect. A function run by union then turns each into a
 * table built from its dimensions, filters and limit. It pairs these tables with a copy of the
 * union metadata whose all-null right column rows are removed.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.impl.operator.ETLUnionOperator;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.helper.ETLToTableHelper;
import com.solberix.selector.etl.handler.helper.ColumnHelper;
import com.solberix.selector.etl.handler.helper.CrossDataSourceHelper;
import com.solberix.selector.etl.helper.ConditionHelper;
import com.solberix.selector.etl.helper.JoinTransformer;
import com.solberix.selector.etl.helper.ProjectionHelper;
import com.solberix.selector.etl.helper.SchemaHelper;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class UnionNodeHandler implements NodeHandler<ETLUnionOperator> {
    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLUnionOperator operator) {
        List<BaseCriteria> rightCriteriaList = new ArrayList<>();
        for (ETLSelectTableOperator selectTableOperator : operator.getRightSelectList()) {
            BaseCriteria baseCriteria = JoinTransformer.handleJoin(selectTableOperator.getBaseCriteria());
            Table baseEntity = JoinTransformer.getTableFromOperator(selectTableOperator);
            // The cast expects getTableFromOperator to return an Entity; any other Table type
            // fails here with ClassCastException.
            BaseCriteria criteria = new BaseCriteriaBuilder(baseCriteria).setEntity((Entity) baseEntity).build();
            // Because criteria without projections are dropped, fewer right tables can be built
            // than getRightSelectList() holds.
            if (CollectionUtils.isNotEmpty(criteria.getProjections())) {
                rightCriteriaList.add(criteria);
            }
        }
        if (CollectionUtils.isEmpty(rightCriteriaList)) {
            return queryFrame;
        }
        // 根root表与其他表数据源沾不沾边
        CrossDataSourceHelper.checkTableDataSourceSupport(queryFrame.getRootTable(), rightCriteriaList.stream().map(criteria -> (BaseCriteria) criteria).collect(Collectors.toList()));
        // Folds each right table's dialect into the frame's dialect in list order, so the result
        // depends on that order. This runs before union, so the lambda's later getDialect() calls
        // see the folded value.
        rightCriteriaList.forEach(rightCriteria ->
                queryFrame.setDialect(DirectDialectUtils.directPreferDatabaseDialect(queryFrame.getDialect(), TableHelper.getDialect(rightCriteria))));
        Function<BaseCriteria, List<Dimension>> dimensionBuilder = getDimensionBuilder();
        UnionEtlMeta unionInfo = operator.getUnionInfo();
        // leftTable is not read. With a tableNameGenerator each right table gets a freshly
        // generated name; without one, the toTable overload that takes no name is used.
        BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo = (leftTable, tableNameGenerator) -> {
            List<Table> rightTables = rightCriteriaList.stream()
                    .map(rightCriteria -> {
                        List<Dimension> dimensions = dimensionBuilder.apply(rightCriteria);
                        List<Condition> conditions = ConditionHelper.handleCondition(rightCriteria, SchemaHelper.buildSchemaFromCriteria(rightCriteria));
                        // A missing limit stays null, so the analysis criteria gets no limit;
                        // otherwise limit and offset are copied into a LimitImpl.
                        Limit limit = null;
                        if (rightCriteria.getLimit() != null) {
                            limit = new LimitImpl(rightCriteria.getLimit().getLimit(), rightCriteria.getLimit().getOffset());
                        }
                        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder()
                                .setDimensions(dimensions)
                                .setBaseFilters(conditions)
                                .setLimit(limit)
                                .setTable(rightCriteria.getEntity())
                                .build();
                        if (Objects.nonNull(tableNameGenerator)) {
                            return ETLToTableHelper.toTable(analysisCriteria, tableNameGenerator.generate(), queryFrame.getDialect());
                        }
                        return ETLToTableHelper.toTable(analysisCriteria, queryFrame.getDialect());
                    })
                    .collect(Collectors.toList());
            // 过滤掉全部为空（没有映射）的右表列
            String[][] newRightColumns = Arrays.stream(unionInfo.getRightColumns())
                    .filter(columns -> !Arrays.stream(columns).allMatch(Objects::isNull))
                    .toArray(String[][]::new);
            // Rows of getRightColumns whose entries are all null are dropped, and so is an empty
            // row, since allMatch is true on an empty stream. For example, {{a, null}, {null,
            // null}} becomes {{a, null}}. Every other field of the metadata is copied unchanged.
            UnionEtlMeta newUnionInfo = new UnionEtlMeta(unionInfo.getTotalColumns(), unionInfo.getTotalTypes(),
                    unionInfo.getLeftColumns(), newRightColumns, unionInfo.isTagged(), unionInfo.getTagValues());
            return new Pair<>(rightTables, newUnionInfo);
        };
        return queryFrame.union(howToGetUnionInfo);
    }

    @NotNull
    private Function<BaseCriteria, List<Dimension>> getDimensionBuilder() {
        Function<BaseCriteria, List<Dimension>> dimensionBuilder = criteria ->
                criteria.getProjections().stream()
                        .map(projection -> BaseDimensions.field(ProjectionHelper.getName(projection), projection.getType(), ColumnHelper.columnNameFromProjection(projection)))
                        .collect(Collectors.toList());
        return dimensionBuilder;
    }
}
