/*
 * Supplies a shared default planner and a way to chain planners. The default puts every rule from
 * defaultRules into one RuleSetLogicalPlanner, created once when the class is initialized.
 * sequence wraps a list of planners in an anonymous LogicalPlanner that passes one plan through
 * them in order and gives each the same cost context. LogicalNativePlanners chains its rule sets
 * with sequence, and LogicalPlannerProgram starts out with getDefault.
 */
package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.rule.RemoveEmptySortRule;
import com.lorbenex.polars.block.planner.rule.RemoveRedundantIdentityProjections;
import com.lorbenex.polars.block.planner.rule.RemoveRedundantSort;
import com.lorbenex.polars.block.planner.rule.RemoveRenameProjections;
import com.lorbenex.polars.block.planner.rule.InlineProjections;
import com.lorbenex.polars.block.planner.rule.SingleRowJoin;
import com.lorbenex.polars.block.planner.rule.SortLimit2TopN;
import com.lorbenex.polars.block.planner.rule.WindowBIMerge;
import com.lorbenex.polars.block.planner.rule.filterdown.FilterMergeFilter;
import com.lorbenex.polars.block.planner.rule.limitdown.MergeLimits;
import com.lorbenex.polars.block.planner.rule.limitdown.PushLimitColsIntoDataSource;
import com.lorbenex.polars.block.planner.rule.limitdown.PushLimitColsIntoFilter;
import com.lorbenex.polars.block.planner.rule.limitdown.PushLimitColsIntoSort;
import com.lorbenex.polars.block.planner.rule.limitdown.PushLimitThroughOuterJoin;
import com.lorbenex.polars.block.planner.rule.limitdown.PushLimitThroughProject;
import com.lorbenex.polars.block.planner.rule.limitdown.PushLimitThroughUnion;
import com.lorbenex.polars.block.planner.rule.limitdown.PushLimitThroughWindowBI;
import com.lorbenex.polars.block.planner.rule.prune.PruneAggregateColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneDataSource;
import com.lorbenex.polars.block.planner.rule.prune.PruneFilterColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneJoinColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneLimitColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneProjectColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneSortColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneUnionColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneUnnestColumns;
import com.lorbenex.polars.block.planner.rule.prune.PruneWindowBI;
import com.lorbenex.polars.block.planner.rule.prune.PruneWindowColumns;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyAggregate;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyFilter;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyJoin;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyProject;
import com.lorbenex.polars.block.planner.rule.remove.SimpleRowExpressionFilter;
import com.lorbenex.polars.block.planner.rule.remove.UnionRemoveEmptySource;
import com.lorbenex.polars.block.planner.rule.rownumber.ZeroRowPushDownLimit;
import com.lorbenex.polars.block.planner.rule.rownumber.ZeroRowPushDownSort;
import com.lorbenex.polars.block.planner.rule.rownumber.ZeroRowPushDownWindow;
import com.lorbenex.polars.block.planner.rule.rownumber.ZeroRowPushDownWindowBI;
import com.lorbenex.polars.block.planner.rule.subquery.FilterSubQueryRemove;
import com.lorbenex.polars.block.planner.rule.subquery.ProjectSubQueryRemove;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The standard logical planners.
 */
public final class LogicalPlanners {
    /**
     * Built once at class initialization, so every caller of getDefault shares this planner and
     * the same rule objects inside it.
     */
    private static final LogicalPlanner DEFAULT = new RuleSetLogicalPlanner(defaultRules());

    private LogicalPlanners() {
    }

    /**
     * Sub-query removal, projection inlining and pruning, limit push-down and removal of empty or
     * redundant nodes.
     */
    public static LogicalPlanner getDefault() {
        // Returns the shared instance on every call, not a new planner.
        return DEFAULT;
    }

    /**
     * Runs the planners one after the other, each on the result of the one before.
     */
    public static LogicalPlanner sequence(LogicalPlanner... planners) {
        // With no arguments the resulting planner returns root unchanged, because the loop below
        // never runs.
        List<LogicalPlanner> list = ImmutableList.copyOf(planners);
        // The returned planner holds only the list, so it can be called again with other roots and
        // applies the same sequence each time.
        return new LogicalPlanner() {
            @Override
            public PlanNode plan(PlanNode root) {
                // Same convention as RuleSetLogicalPlanner: the one-argument form plans with a
                // null cost context.
                return plan(root, null);
            }

            @Override
            public PlanNode plan(PlanNode root, @Nullable CostContext context) {
                PlanNode node = root;
                for (LogicalPlanner planner : list) {
                    // Each planner receives the previous result and the same context, so
                    // sequence(a, b).plan(r, c) equals b.plan(a.plan(r, c), c); swapping the
                    // arguments can change the final plan.
                    node = planner.plan(node, context);
                }
                return node;
            }
        };
    }

    private static ImmutableSet<Rule<?>> defaultRules() {
        // All of these go into a single RuleSetLogicalPlanner instead of a sequence of planners,
        // so there are no separate stages among them, and its Optimizer decides how they
        // interleave. They cover sub-query removal, filter merging and projection inlining, column
        // pruning per node kind, limit merging and push-down, removal of empty or redundant nodes,
        // zero-row push-down, window merging and single-row joins. The explicit Rule<?> type
        // argument lets the builder accept rules for different node types.
        return ImmutableSet.<Rule<?>>builder()
                .add(new FilterSubQueryRemove())
                .add(new ProjectSubQueryRemove())
                .add(new FilterMergeFilter())
                .add(new InlineProjections())
                .add(new RemoveRedundantIdentityProjections())
                .add(new RemoveRenameProjections())
                .add(new PruneProjectColumns())
                .add(new PruneFilterColumns())
                .add(new PruneLimitColumns())
                .add(new PruneSortColumns())
                .add(new PruneAggregateColumns())
                .add(new PruneJoinColumns())
                .add(new PruneUnionColumns())
                .add(new PruneUnnestColumns())
                .add(new PruneWindowColumns())
                .add(new PruneWindowBI())
                .add(new PruneDataSource())
                .add(new MergeLimits())
                .add(new PushLimitThroughProject())
                .add(new PushLimitThroughUnion())
                .add(new PushLimitThroughOuterJoin())
                .add(new PushLimitThroughWindowBI())
                .add(new PushLimitColsIntoDataSource())
                .add(new PushLimitColsIntoFilter())
                .add(new PushLimitColsIntoSort())
                .add(new SortLimit2TopN())
                .add(new RemoveEmptySortRule())
                .add(new RemoveRedundantSort())
                .add(new RemoveEmptyFilter())
                .add(new RemoveEmptyProject())
                .add(new RemoveEmptyAggregate())
                .add(new RemoveEmptyJoin())
                .add(new UnionRemoveEmptySource())
                .add(new SimpleRowExpressionFilter())
                .add(new ZeroRowPushDownLimit())
                .add(new ZeroRowPushDownSort())
                .add(new ZeroRowPushDownWindow())
                .add(new ZeroRowPushDownWindowBI())
                .add(new WindowBIMerge())
                .add(new SingleRowJoin.Left())
                .add(new SingleRowJoin.Right())
                .build();
    }
}
