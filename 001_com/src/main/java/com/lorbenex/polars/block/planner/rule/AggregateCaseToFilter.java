/*
 * Rewrites an aggregation that sits directly on a projection. Each single-variable call whose
 * variable the projection defines as a three-argument if with an equality condition and a null
 * else-branch becomes a call on the if's value, with the condition as its filter, and the new
 * aggregate reads the projection's source directly. apply makes three passes over the captured
 * project. It first needs at least one such call, then checks that every projection entry can be
 * dropped, then rebuilds the aggregation map. Any failed check returns Result.empty().
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.IFS;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚合的参数变量在project中是三参if(等值条件,value,null)形式时，改写为以条件为filter、以value为参数的聚合，并去掉project
 * project:
 * 要求project中每个表达式都是原名透传的变量，或者不作分组键的三参if形式，才rewrite
 */
public class AggregateCaseToFilter implements Rule<AggregateNode> {
    private static final Capture<ProjectNode> CHILD = Capture.newCapture();
    private static final Pattern<AggregateNode> PATTERN = Patterns.aggregate()
            .with(Patterns.source().matching(Patterns.project().capturedAs(CHILD)));

    @Override
    public Pattern<AggregateNode> getPattern() {
        return PATTERN;
    }

    /**
     * 将单个if(mask,varRef,nullVal)形式的Project下沉到聚合上
     */
    @Override
    public Result apply(AggregateNode node, Captures captures, Context context) {
        // Only a single grouping set is handled; anything else is left as is.
        if (!node.isSingleGroupingSet()) {
            return Result.empty();
        }
        boolean flag = false;
        ProjectNode child = captures.get(CHILD);

        for (Map.Entry<VariableReferenceExpression, AggregateCall> entry : node.getAggregations().entrySet()) {
            if (entry.getValue().getOperands().size() != 1) {
                continue;
            }
            if (!(entry.getValue().getOperands().get(0) instanceof VariableReferenceExpression)) {
                continue;
            }

            VariableReferenceExpression input = (VariableReferenceExpression) entry.getValue().getOperands().get(0);
            // 聚合函数的arg是变量，才处理
            RowExpression expression = child.getAssignments().getExpression(input);
            // One match is enough to go on, so the scan stops at the first.
            if (isThreeArgCase(expression)) {
                flag = true;
                break;
            }
        }
        // 没有case，不处理
        if (!flag) {
            return Result.empty();
        }

        // project必须为原名透传的变量，或者不作分组键的三参if形式
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : child.getAssignments().getMap().entrySet()) {
            // An entry passes if it maps a variable to itself, or if it is a case form that is not
            // a grouping key. Because the project is removed, a grouping key that the project
            // computes would have no source to read from.
            if (entry.getValue().equals(entry.getKey())
                    || (isThreeArgCase(entry.getValue()) && !node.getGroupingKeys().contains(entry.getKey()))) {
                continue;
            }
            return Result.empty();
        }
        // LinkedHashMap keeps the aggregations in their original order. Calls that do not match
        // are copied unchanged; one that reads a case variable in another way stops the rewrite.
        LinkedHashMap<VariableReferenceExpression, AggregateCall> map = new LinkedHashMap<>();
        for (Map.Entry<VariableReferenceExpression, AggregateCall> entry : node.getAggregations().entrySet()) {
            if (entry.getValue().getOperands().size() != 1) {
                // Calls with zero or several operands are kept unchanged only when every operand
                // is a plain variable and none of them is a case variable.
                if (!readsOnlyPassThrough(entry.getValue(), child)) {
                    return Result.empty();
                }
                map.put(entry.getKey(), entry.getValue());
                continue;
            }
            if (!(entry.getValue().getOperands().get(0) instanceof VariableReferenceExpression)) {
                if (!readsOnlyPassThrough(entry.getValue(), child)) {
                    return Result.empty();
                }
                map.put(entry.getKey(), entry.getValue());
                continue;
            }
            VariableReferenceExpression input = (VariableReferenceExpression) entry.getValue().getOperands().get(0);
            RowExpression expression = child.getAssignments().getExpression(input);
            if (isThreeArgCase(expression)) {
                // Example: sum over v, where v = if(region = 'east', amount, null), becomes
                // sum(amount) with filter region = 'east'; argument 1 is the value and argument 0
                // the condition.
                List<RowExpression> args = ((IFS) expression).getArguments();
                map.put(entry.getKey(), entry.getValue().operand(args.get(1)).filter(args.get(0)));
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // A fresh node id is taken, and child.getSource() takes the project's place, which is how
        // the projection is dropped.
        return Result.ofPlanNode(new AggregateNode(PlanNodeIdAllocator.genNextId(),
                child.getSource(),
                node.getGroupingKeys(),
                null,
                map,
                node.getSelectedOutputs()));
    }

    /**
     * Returns false as soon as any operand is not a variable or is bound to a case form in the
     * project. A call with no operands returns true, while one whose single operand is a constant
     * returns false and so stops the whole rewrite.
     */
    private boolean readsOnlyPassThrough(AggregateCall call, ProjectNode child) {
        for (RowExpression operand : call.getOperands()) {
            if (!(operand instanceof VariableReferenceExpression)
                    || isThreeArgCase(child.getAssignments().getExpression((VariableReferenceExpression) operand))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only an IFS with exactly three arguments whose first is an EqualsFunction and whose
     * third is a null constant. null or any other expression gives false.
     */
    private boolean isThreeArgCase(RowExpression expr) {
        if (expr instanceof IFS) {
            IFS ifs = (IFS) expr;
            if (ifs.getArguments().size() == 3 && ifs.getArguments().get(0) instanceof EqualsFunction
                    && ifs.getArguments().get(2) instanceof ConstantExpression && ((ConstantExpression<?>) ifs.getArguments().get(2)).isNull()) {
                return true;
            }
        }
        return false;
    }
}
