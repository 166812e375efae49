/*
 * Builds a small plan by hand: a table scan of a and b, a project that adds x as a conditional on
 * a = 1, and a SUM aggregate of x into s. AggregateCaseToFilter is then applied to the aggregate
 * node. The rule's pattern is matched first and its captures are handed to apply; an empty Result
 * means the rule left the plan unchanged. The helper is run with three else values to show which
 * one allows the rewrite.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.TableScanNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.IFS;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * sum(if(a = 1, b, else)) becomes sum(b) filtered by a = 1 only when the else value is null.
 */
class AggregateCaseToFilterTest {

    /**
     * Shared variable references: a and b are scan columns, x is the projected conditional, and s
     * is the aggregate output.
     */
    private static final VariableReferenceExpression A = new VariableReferenceExpression("a", DataTypes.INT);
    private static final VariableReferenceExpression B = new VariableReferenceExpression("b", DataTypes.INT);
    private static final VariableReferenceExpression X = new VariableReferenceExpression("x", DataTypes.INT);
    /**
     * LONG because the SUM signature below maps INT input to LONG output.
     */
    private static final VariableReferenceExpression S = new VariableReferenceExpression("s", DataTypes.LONG);

    @Test
    void rewritesOnlyWhenTheElseValueIsNull() {
        // A typed null else value: rows where a is not 1 add nothing to the sum, so the rule
        // rewrites.
        assertFalse(rewrite(new ConstantExpression<>(null, DataTypes.INT)).isEmpty());
        // A non-null constant else value, 0, blocks the rewrite.
        assertTrue(rewrite(new ConstantExpression<>(0, DataTypes.INT)).isEmpty());
        // A column as the else value blocks it as well.
        assertTrue(rewrite(A).isEmpty());
    }

    private static Rule.Result rewrite(RowExpression elseValue) {
        // LinkedHashMap keeps the projections in insertion order: a, b, then x.
        Map<VariableReferenceExpression, RowExpression> projections = new LinkedHashMap<>();
        projections.put(A, A);
        projections.put(B, B);
        // x = IFS(a = 1, b, elseValue), the conditional the rule looks for inside the aggregate's
        // argument.
        projections.put(X, new IFS(new EqualsFunction(A, new ConstantExpression<>(1, DataTypes.INT)), B, elseValue));
        ProjectNode project = new ProjectNode(new PlanNodeId(2), new TableScanNode(new PlanNodeId(1), null, Arrays.asList(A, B)),
                new Assignments(projections));
        Map<VariableReferenceExpression, AggregateCall> aggregations = new LinkedHashMap<>();
        // SUM from INT to LONG over x, with no period.
        aggregations.put(S, AggregateCall.createCommon("s",
                new AggregateSignature(AggregateSignature.Aggregation.SUM, DataTypes.INT, DataTypes.LONG), X, AggregatePeriod.NONE));
        AggregateNode aggregate = new AggregateNode(new PlanNodeId(3), project, Collections.emptyList(), null, aggregations,
                Collections.singleton(S));

        AggregateCaseToFilter rule = new AggregateCaseToFilter();
        // get() expects the pattern to match; the plan is built to fit it, so an empty Optional
        // would throw here instead of returning a Result.
        return rule.apply(aggregate, rule.getPattern().match(aggregate).get().captures(), null);
    }
}
