/*
 * Turns a row-to-column operator into a grouped aggregation on the query frame. The origin
 * projections become the grouping keys. Each other schema column except the pivot field and the
 * aggregate targets' source fields is kept through a first() aggregate. Each aggregate target is
 * repeated once per condition in usedGroups, with its own output name. Both parts go to
 * QueryFrame.groupBy as functions of a schema, so they are evaluated against whatever schema the
 * frame supplies.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.operator.ETLRow2ColumnOperator;
import com.solberix.impl.operator.row.Row2ColumnInfo;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.handler.helper.ColumnHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class RowToColumnNodeHandler implements NodeHandler<ETLRow2ColumnOperator> {

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLRow2ColumnOperator operator) {

        Row2ColumnInfo row2ColumnInfo = operator.getRow2ColumnInfo();

        List<Projection> groups = Arrays.stream(row2ColumnInfo.getOriginProjections())
                .collect(Collectors.toList());

        Projection pivot = row2ColumnInfo.getPivotProjection();
        Condition[] usedGroups = row2ColumnInfo.getUsedGroups();
        AggregateBasicFunctionProjection[] aggregateTargets = row2ColumnInfo.getAggregateTargets();
        // Indexed as [aggregate target][condition]. It needs at least aggregateTargets.length
        // rows, each with at least usedGroups.length names, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        String[][] newProjectionNames = row2ColumnInfo.getNewProjectionNames();

        Function<Schema, List<Dimension>> howToGetGroups = schema ->
                groups.stream().map(groupField -> ColumnHelper.fromProjectionWithSchema(groupField, schema))
                        .collect(Collectors.toList());


        // 汇总字段：其余字段取first，聚合目标按每个分组条件生成新列
        BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries = (schema, groupDimensions) -> {
            // 正常字段
            List<Dimension> aggs = new ArrayList<>();
            for (Dimension column : schema.getAllColumns()) {
                // Matching is by name against the column alias only. For group region, pivot month
                // and target sum(sales), a column aliased city passes all three checks and becomes
                // first(city).
                if (!groups.stream().map(Projection::getName).anyMatch(name -> Objects.equals(name, column.getAlias()))
                        && !Objects.equals(pivot.getName(), column.getAlias())
                        && !Arrays.stream(aggregateTargets).map(AggregateBasicFunctionProjection::getProjection)
                        .map(Projection::getName)
                        .anyMatch(name -> Objects.equals(name, column.getAlias()))) {
                    AggregateBasicFunctionProjection newAgg = BaseProjections.first(BaseProjections
                            .field(column.getAlias(), column.getType()), column.getAlias(), column.getType(), true);
                    aggs.add(ColumnHelper.fromProjectionWithSchema(newAgg, schema, groupDimensions, null,
                            null));
                }
            }
            // Columns come out target by target: 2 targets and 3 conditions give 6 columns named
            // newProjectionNames[0][0..2], then [1][0..2]. reduce is empty only when
            // aggregateTargets is empty, which throws IllegalArgumentException; an empty
            // usedGroups with targets present just adds nothing.
            aggs.addAll(IntStream.range(0, aggregateTargets.length).mapToObj(i ->
                    IntStream.range(0, usedGroups.length).mapToObj(j -> {
                        // Keeps the target's function, source projection, type and parameters, but
                        // takes the name for this target and condition pair and makes the
                        // aggregate conditional on usedGroups[j].
                        AggregateBasicFunctionProjection groupAgg = new AggregateBasicFunctionProjection(
                                aggregateTargets[i].getFunction(),
                                aggregateTargets[i].getProjection(),
                                aggregateTargets[i].getType(),
                                newProjectionNames[i][j],
                                usedGroups[j],
                                aggregateTargets[i].getParaMap());
                        return ColumnHelper.fromProjectionWithSchema(groupAgg, schema, groupDimensions, null,
                                null);
                    })).reduce(Stream::concat)
                    .map(s -> s.collect(Collectors.toList()))
                    .orElseThrow(IllegalArgumentException::new));
            return aggs;
        };
        return queryFrame.groupBy(howToGetGroups, howToGetSummaries);
    }
}
