/*
 * Builds one rule-set planner when the class loads and hands that same instance to every caller
 * through getPlanner. The rules fall into groups: filter merging and identity-projection removal,
 * column pruning for each node kind and for data sources, limit merging, removal of empty or
 * redundant sorts, filters, projects, aggregates, joins and union sources, zero-row push-downs
 * through limit, sort and window nodes, and window merging. The order and number of times each
 * rule runs are left to RuleSetLogicalPlanner.
 */
package com.lorbenex.polars.spark.planner;

import com.lorbenex.polars.block.planner.LogicalPlanner;
import com.lorbenex.polars.block.planner.RuleSetLogicalPlanner;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.rule.RemoveEmptySortRule;
import com.lorbenex.polars.block.planner.rule.RemoveRedundantIdentityProjections;
import com.lorbenex.polars.block.planner.rule.RemoveRedundantSort;
import com.lorbenex.polars.block.planner.rule.WindowBIMerge;
import com.lorbenex.polars.block.planner.rule.filterdown.FilterMergeFilter;
import com.lorbenex.polars.block.planner.rule.limitdown.MergeLimits;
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
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyAggregate;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyFilter;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyJoin;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyProject;
import com.lorbenex.polars.block.planner.rule.remove.UnionRemoveEmptySource;
import com.lorbenex.polars.block.planner.rule.rownumber.ZeroRowPushDownLimit;
import com.lorbenex.polars.block.planner.rule.rownumber.ZeroRowPushDownSort;
import com.lorbenex.polars.block.planner.rule.rownumber.ZeroRowPushDownWindowBI;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

/**
 * Logical planner run before a plan is turned into a Spark dataset. It only prunes and removes
 * nodes; rules that produce nodes Spark conversion does not take (top-N, sub-query removal,
 * limits pushed into sources) are left out.
 */
public final class SparkPlanners {
    /**
     * A single static instance serves every caller, so any state it holds is shared by all plans
     * planned through it, including concurrent ones.
     */
    private static final LogicalPlanner SPARK = new RuleSetLogicalPlanner(rules());

    private SparkPlanners() {
    }

    public static LogicalPlanner getPlanner() {
        return SPARK;
    }

    /**
     * A rule added here must leave only nodes Matcher accepts: for example, a rule that creates
     * top-N nodes would make PlanMatchVisitor refuse the plan.
     */
    private static ImmutableSet<Rule<?>> rules() {
        return ImmutableSet.<Rule<?>>builder()
                .add(new FilterMergeFilter())
                .add(new RemoveRedundantIdentityProjections())
                .add(new PruneProjectColumns())
                .add(new PruneFilterColumns())
                .add(new PruneLimitColumns())
                .add(new PruneSortColumns())
                .add(new PruneAggregateColumns())
                .add(new PruneJoinColumns())
                .add(new PruneUnionColumns())
                .add(new PruneUnnestColumns())
                .add(new PruneWindowBI())
                .add(new PruneDataSource())
                .add(new MergeLimits())
                .add(new RemoveEmptySortRule())
                .add(new RemoveRedundantSort())
                .add(new RemoveEmptyFilter())
                .add(new RemoveEmptyProject())
                .add(new RemoveEmptyAggregate())
                .add(new RemoveEmptyJoin())
                .add(new UnionRemoveEmptySource())
                .add(new ZeroRowPushDownLimit())
                .add(new ZeroRowPushDownSort())
                .add(new ZeroRowPushDownWindowBI())
                .add(new WindowBIMerge())
                .build();
    }
}
