/*
 * Static factory for the relation plan nodes. Most methods pass their arguments straight to the
 * matching constructor, several of which are package-private, so code outside this package builds
 * plans through here. The deprecated createWindowBI overloads do more: they turn a product-style
 * window request (operator, group, target, extra arguments) into a WindowBIBox with partition and
 * ordering, plus a single WindowBICall.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.DataFlowBase;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operator;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionLiteral;
import com.lorbenex.polars.api.relation.expresion.WindowBIBox;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.api.relation.expresion.WindowFunctions;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelationFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(RelationFactory.class);

    public static RelationNode createProject(RelationNode input, List<? extends RowExpression> projects) {
        return new Project(input, projects);
    }

    /**
     * Returns the GroupId as a Node rather than a RelationNode. createWindowBI recognises a
     * GroupId input and partitions by its grouping set instead of keeping the node.
     */
    public static Node createGroupId(RelationNode input, List<RowExpression> groupingSet, String newColumnName) {
        return new GroupId(input, groupingSet, newColumnName);
    }

    public static RelationNode createLimit(RelationNode input, RowExpression offset, RowExpression fetch) {
        return new Limit(input, offset, fetch);
    }

    public static RelationNode createCache(RelationNode input, String cacheSchemaName, String cacheName, long ttl) {
        return new Cache(input, cacheSchemaName, cacheName, ttl);
    }

    public static RelationNode createFilter(RelationNode input, RowExpression condition) {
        return new Filter(input, condition);
    }

    /**
     * 追加一个 ROW_NUMBER 窗口列，不分区、不排序
     */
    @Deprecated
    public static RelationNode createWindows(RelationNode input, String newColumnName) {
        return new Window(input, ImmutableList.of(), ImmutableList.of(), ImmutableList.of(WindowCall.create(newColumnName, WindowFunctions.ROW_NUMBER)));
    }

    public static RelationNode createWindow(RelationNode input, List<RowExpression> partitionKeys, List<RowExpression> orderKeys, List<WindowCall> calls) {
        return new Window(input, partitionKeys, orderKeys, calls);
    }

    public static RelationNode createDestination(RelationNode input, String schemaName, String tableName, long expectVersion, Destination.Type type, String[] columnNames) {
        return new DataFlowBase.DestinationRelation(input, schemaName, tableName, expectVersion, type, columnNames);
    }

    public static RelationNode createSort(RelationNode input, List<? extends RowExpression> fields) {
        return new Sort(input, fields);
    }

    @Deprecated
    public static RelationNode createWindowBI(RelationNode input, Operator op,
                                              RowExpression group, RowExpression target,
                                              String name) {
        // Delegates with an empty otherArgs list. With it, the non-rank branches yield operands of
        // just the target and no ordering, while the rank branch needs an ordering literal at
        // otherArgs index 0.
        return createWindowBI(input, op, group, target, name, ImmutableList.of());
    }

    /**
     * 产品向的简单 window 函数构建；输入为 GroupId 时按其分组集合分区
     */
    @Deprecated
    public static RelationNode createWindowBI(RelationNode input, Operator op,
                                              RowExpression group, RowExpression target,
                                              String name, List<RowExpression> otherArgs) {
        // over starts as a partition-only box. The rank and cumulative branches below rebuild it
        // from empty so they can add ordering while keeping the partition keys.
        WindowBIBox over;

        // A GroupId input is unwrapped: its grouping expressions become partition columns and the
        // window is built over the GroupId's own input, so the GroupId node does not appear in the
        // result. For any other input the single group expression is the partition key.
        if (input instanceof GroupId) {
            over = WindowBIBox.empty().partitionBy(((GroupId) input).getGroupingSet().stream()
                    .map(Column::new).collect(Collectors.toList()));
            input = ((GroupId) input).getInput();
        } else {
            over = WindowBIBox.empty().partitionBy(new Column(group));
        }
        List<RowExpression> operands = new ArrayList<>();

        // Rank: ordering comes from Utils.sort with the literal at otherArgs index 0 and the
        // target column. otherArgs must have at least one element and that element must be a
        // RowExpressionLiteral, or the get or the cast throws. No operands are added, so the call
        // has an empty operand list.
        if (op.getKind() == WindowBIKind.WINDOW_BI_RANK) {
            over = WindowBIBox.empty().partitionBy(over.getPartitionBy())
                    .orderBy(Utils.sort((RowExpressionLiteral) otherArgs.get(0), new Column(target)));
        } else if (op.getKind() == WindowBIKind.WINDOW_BI_CUMULATIVE) {
            // Cumulative: only when otherArgs has exactly two elements is an ordering added, by
            // the column from index 0 with the literal at index 1 passed to Utils.sort. With any
            // other size the box stays partition-only. In both cases the target is the sole
            // operand and otherArgs are not passed on.
            if (otherArgs.size() == 2) {
                over = WindowBIBox.empty().partitionBy(over.getPartitionBy())
                        .orderBy(Utils.sort((RowExpressionLiteral) otherArgs.get(1), new Column(otherArgs.get(0))));
            }
            operands.add(target);
        } else {
            // Every other kind passes the target first, then all otherArgs in order; for example,
            // target t with otherArgs [x, y] gives operands [t, x, y].
            operands.add(target);
            operands.addAll(otherArgs);
        }

        // The single call takes the given name as its alias and is wrapped in a one-element list
        // for the general overload.
        WindowBICall call = new WindowBICall(name, op, operands);
        return createWindowBI(input, over, ImmutableList.of(call));
    }

    public static RelationNode createWindowBI(RelationNode input, WindowBIBox over, List<WindowBICall> calls) {
        return new WindowBI(input, over, calls);
    }

    public static RelationNode createAggregate(RelationNode input, List<RowExpression> groupSet, List<AggregateCall> aggCalls) {
        // Passes null for groupSets, so the node has only the plain group set. The four-argument
        // overload supplies grouping sets.
        return new Aggregate(input, groupSet, null, aggCalls);
    }

    public static RelationNode createAggregate(RelationNode input, List<? extends RowExpression> groupSet, List<List<RowExpression>> groupSets, List<AggregateCall> aggCalls) {
        return new Aggregate(input, groupSet, groupSets, aggCalls);
    }

    @Deprecated
    public static RelationNode union(List<RelationNode> inputs, boolean all) {
        return new Union(inputs, all);
    }

    public static RelationNode createUnion(List<RelationNode> inputs, boolean all) {
        return new Union(inputs, all);
    }

    public static RelationNode createJoin(RelationNode left, RelationNode right, N2NJoin n2NJoin, RowExpression condition, JoinRelType joinType) {
        return new Join(left, right, n2NJoin, condition, joinType);
    }

    public static RelationNode createScan(RelationTable table) {
        return new TableScan(table);
    }

    /**
     * Wraps the table metadata in a SimpleRelationTable first, the same wrapper
     * RelationTable.create builds.
     */
    public static RelationNode createScan(TableInfo tableInfo) {
        return new TableScan(new SimpleRelationTable(tableInfo));
    }

    public static RelationNode createCacheScan(String cacheSchemaName, RelationTable table) {
        return new CacheTableScan(cacheSchemaName, table);
    }

    public static RelationNode createDataSource(DataSource dataSource) {
        return new DataSourceNode(dataSource);
    }

    public static RelationNode createUnnest(RelationNode input, List<RowExpression> replicateCols, List<RowExpression> unnestCols) {
        return new Unnest(input, replicateCols, unnestCols);
    }

    /**
     * A null ordinality means no ordinality column. A name adds one output column after the
     * unnested ones.
     */
    public static RelationNode createUnnest(RelationNode input, List<RowExpression> replicateCols, List<RowExpression> unnestCols, @Nullable String ordinality) {
        return new Unnest(input, replicateCols, unnestCols, ordinality);
    }


}
