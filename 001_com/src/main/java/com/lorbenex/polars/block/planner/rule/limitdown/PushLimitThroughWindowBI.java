/*
 * Moves a zero-offset limit below a window node that has no grouping keys, no sort schemas, and
 * only cumulative or FIRST functions, so the window is computed over the limited rows alone. The
 * new limit reuses the parent's id and sits on the window's source, and the window node takes that
 * limit as its child. If the window outputs any variable the parent does not, a project
 * restricting the result to the parent's outputs is added on top.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

/**
 * 将limit下推到Window之下，
 *
 */
public class PushLimitThroughWindowBI implements Rule<LimitNode> {
    private static final Capture<WindowBINode> CHILD = Capture.newCapture();
    private static final Pattern<LimitNode> PATTERN = Patterns.limit()
            .matching(l -> l.getOffset() == 0L)
            .with(Patterns.source().matching(Patterns.windowBI().capturedAs(CHILD)));


    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode parent, Captures captures, Context context) {
        WindowBINode child = captures.get(CHILD);
        LimitNode newLimit = new LimitNode(parent.getId(),
                child.getSource(),
                parent.getOffset(),
                parent.getLimit());

        // Any grouping key or sort schema on the window stops the rewrite.
        if (child.getGroupingKeys().size() != 0 || child.getSortSchemas().size() != 0) {
            return Result.empty();
        } else {
            // Every function must be cumulative or FIRST, and a single other function stops the
            // rewrite. Example: a cumulative function plus FIRST passes, while adding any
            // non-cumulative function other than FIRST fails.
            if (child.getFunctionCalls().values().stream()
                    .anyMatch(
                            windowBIFunctionCall -> {
                                WindowBIFunction function = windowBIFunctionCall.getSignature().getWindowBIFunction();
                                return !function.isCumulative() && function != WindowBIFunction.FIRST;
                            }
                    )) {
                return Result.empty();
            }
            boolean needProject = false;
            ImmutableSet<VariableReferenceExpression> originOutputMap = ImmutableSet.copyOf(parent.getOutputVariables());
            // needProject is set as soon as one window output is missing from the parent's
            // outputs; the loop stops at the first miss.
            for (int i = 0; i < child.getOutputVariables().size(); i++) {
                if (!originOutputMap.contains(child.getOutputVariables().get(i))) {
                    needProject = true;
                    break;
                }
            }
            if (needProject) {
                // The project takes a fresh id from the context's allocator and simple assignments
                // of the parent's outputs, so the columns above match what the limit produced
                // before.
                return Result.ofPlanNode(new ProjectNode(context.getIdAllocator().getNextId(), child.replaceChildren(ImmutableList.<PlanNode>of(newLimit)), Assignments.simple(parent.getOutputVariables())));
            } else {
                return Result.ofPlanNode(child.replaceChildren(ImmutableList.<PlanNode>of(newLimit)));
            }
        }
    }
}
