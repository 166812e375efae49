/*
 * Builds a predicate that keeps rows whose target field reaches the Nth value from the top or
 * bottom. The Nth value comes from a WINDOW_BI_NTH window whose argument is N, negated for bottom,
 * and rows are kept with >= for top or <= for bottom. When allTableSource finds that the current
 * node rests on table sources, the threshold is computed in a separate scalar subquery and the
 * caller's builder is untouched. Otherwise a group id column and the window column are added to
 * the caller's builder, and the predicate compares against that column.
 */
package com.solberix.adapt.parser.impl.converter.where.helper;

import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionSubQuery;
import com.solberix.adapt.parser.impl.utils.NamesChecker;

import java.util.Collections;

/**
 * This class is expected to:
 * <p>
 * <li>To build the relation node. To ensure the top n data,
 * <li> Here we use nth(orderBy by asc or desc) method get target value, then filter the data is not curial we expect
 */
public class TopNHelper {
    private static final String TOP_N_PREFIX = "TopN";
    private static final String TOPN_GROUP_ID_PREFIX = "Id";

    /**
     * Works on its own builder scanning root, so the caller's relation gains no columns.
     */
    private static RowExpression parserSubQuery(RelationNode root, TopNContext context) {
        RelationBuilder builder = RelationBuilder.create().scan(root);
        String groupColName = TOP_N_PREFIX + context.getTargetField();
        // Example: target field price gives TopNprice, which is checked against existing names;
        // the group column name is then built from the checked result, such as IdTopNprice.
        groupColName = NamesChecker.dealWithNames(builder.getTopNames(), groupColName);
        String groupName = TOPN_GROUP_ID_PREFIX + groupColName;
        // Keeps only the target field and a constant 0 column, so every row falls into the same
        // window partition.
        builder.project(builder.field(context.getTargetField()), builder.alias(builder.literal(0), groupName));
        // The sign carries the direction: top 5 gives the argument 5, and bottom 3 gives -3.
        builder.windowBI(Operators.WINDOW_BI_NTH, builder.field(groupName), builder.field(context.getTargetField()), groupColName, Collections.singletonList(builder.literal((context.isTop() ? 1 : -1) * context.getN())));
        // An empty group key with AGGREGATE_FIRST collapses the window column to one row, so the
        // subquery yields a single value.
        builder.aggregate(builder.groupKey(), builder.aggregateCall(Operators.AGGREGATE_FIRST, builder.field(groupColName), groupColName));
        return RowExpressionSubQuery.scalar(builder.build());
    }

    public static RowExpression parse(RelationBuilder builder, TopNContext context) {
        RelationNode root = builder.peek();
        // Rows equal to the threshold all pass the comparison, so ties can keep more than N rows.
        if (TopNHelper.allTableSource(root)) {
            return builder.call(
                    context.isTop() ? Operators.GREATER_THAN_OR_EQUAL : Operators.LESS_THAN_OR_EQUAL,
                    builder.field(context.getTargetField()),
                    parserSubQuery(root, context)
            );
        }
        RowExpression input = builder.field(context.getTargetField());
        String groupColName = TOP_N_PREFIX + context.getTargetField();
        groupColName = NamesChecker.dealWithNames(builder.getTopNames(), groupColName);
        String groupName = TOPN_GROUP_ID_PREFIX + groupColName;
        // The group id column must exist before the window, which partitions by
        // builder.field(groupName).
        builder.groupId(groupName);
        RowExpression dummyExpression = builder.field(groupName);
        builder.windowBI(Operators.WINDOW_BI_NTH, dummyExpression, input, groupColName, Collections.singletonList(builder.literal((context.isTop() ? 1 : -1) * context.getN())));
        return builder.call(
                context.isTop() ? Operators.GREATER_THAN_OR_EQUAL : Operators.LESS_THAN_OR_EQUAL,
                input,
                builder.field(groupColName)
        );
    }


    /**
     * To judge whether the relation is a whole table source;
     * if it is, we can build a subquery to get the result instead of filtering the data source
     */
    public static boolean allTableSource(RelationNode root) {
        // Walks from root through its inputs; any Values or Unnest node reached, or a data source
        // that is not a TableDataSource, makes the result false.
        return new Visitor().process(root);
    }


    /**
     * Single-input nodes defer to their input, while scans, caches and table data sources end the
     * walk with true.
     */
    private static class Visitor implements RelationVisitor<Boolean, Void> {

        @Override
        public Boolean visitTableScan(TableScan tableScan, Void c) {
            return true;
        }

        @Override
        public Boolean visitCacheScan(CacheTableScan cacheTableScan, Void c) {
            return true;
        }

        @Override
        public Boolean visitDataSource(DataSourceNode dataSourceNode, Void c) {
            return dataSourceNode.getDataSource() instanceof TableDataSource;
        }

        @Override
        public Boolean visitProject(Project project, Void c) {
            return process(project.getInput());
        }

        @Override
        public Boolean visitFilter(Filter filter, Void c) {
            return process(filter.getInput());
        }

        @Override
        public Boolean visitLimit(Limit limit, Void c) {
            return process(limit.getInput());
        }

        @Override
        public Boolean visitSort(Sort sort, Void c) {
            return process(sort.getInput());
        }

        @Override
        public Boolean visitUnion(Union union, Void c) {
            // Every input must qualify; the loop stops at the first failing input, and an empty
            // input list yields true.
            for (RelationNode input : union.getInputs()) {
                if (!process(input)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Boolean visitJoin(Join join, Void c) {
            for (RelationNode input : join.getInputs()) {
                if (!process(input)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Boolean visitValues(Values values, Void c) {
            return false;
        }

        @Override
        public Boolean visitAggregate(Aggregate aggregate, Void c) {
            return process(aggregate.getInput());
        }

        @Override
        public Boolean visitUnnest(Unnest unnest, Void c) {
            return false;
        }

        @Override
        public Boolean visitWindowBI(WindowBI windowBI, Void c) {
            return process(windowBI.getInput());
        }

        @Override
        public Boolean visitWindow(Window window, Void c) {
            return process(window.getInput());
        }

        @Override
        public Boolean visitCache(Cache cache, Void c) {
            // A cache node answers true without visiting anything beneath it.
            return true;
        }
    }
}
