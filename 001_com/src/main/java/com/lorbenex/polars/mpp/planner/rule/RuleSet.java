/*
 * Holds the planner's two rule lists: transformation rules that rewrite top-N, aggregation and
 * join shapes, and implementation rules, one per listed operator from table scan through joins to
 * output. Each RuleSet builds fresh rule instances. Both getters return the live mutable lists, so
 * a change made by one caller is seen by every later caller of the same RuleSet.
 */
package com.lorbenex.polars.mpp.planner.rule;

import com.lorbenex.polars.mpp.planner.rule.implementation.EnforceSingleRowImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.FilterImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.HashAggImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.HashJoinImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.LimitImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.NestLoopJoinImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.OutputImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.ProjectImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.TableScanImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.implementation.TopNImplementationRule;
import com.lorbenex.polars.mpp.planner.rule.transformation.LocalJoinRule;
import com.lorbenex.polars.mpp.planner.rule.transformation.OnePhaseAggregationRule;
import com.lorbenex.polars.mpp.planner.rule.transformation.OnePhaseTopNRule;
import com.lorbenex.polars.mpp.planner.rule.transformation.SplitAggregationRule;
import com.lorbenex.polars.mpp.planner.rule.transformation.SplitTopNRule;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

public class RuleSet
{
    /**
     * The rules are kept in the written order. One-phase rules come before the split rules for the
     * same operators, so anything that walks the list front to back tries them first.
     */
    private final List<Rule> transformRules = Lists.newArrayList(
            new OnePhaseTopNRule(),
            new OnePhaseAggregationRule(),
            new LocalJoinRule(),
            new SplitTopNRule(),
            new SplitAggregationRule()
    );

    /**
     * Both hash join and nested-loop join implementations are registered here.
     */
    private final List<Rule> implementRules = Lists.newArrayList(
            new TableScanImplementationRule(),
            new FilterImplementationRule(),
            new ProjectImplementationRule(),
            new LimitImplementationRule(),
            new HashAggImplementationRule(),
            new EnforceSingleRowImplementationRule(),
            new HashJoinImplementationRule(),
            new NestLoopJoinImplementationRule(),
            new TopNImplementationRule(),
            new OutputImplementationRule()
    );

    public List<Rule> getImplementRules()
    {
        return implementRules;
    }

    public List<Rule> getTransformRules()
    {
        return transformRules;
    }
}
