/*
 * Matches a ProjectNode whose source is a node of type N and narrows that child to the columns the
 * project actually reads. getPattern binds the child under targetCapture. apply takes the
 * project's assignment expressions and lets Util.pruneInputs work out which of the child's output
 * variables they reference. When that yields a set, apply passes it to the subclass's
 * pushDownProjectOff, and the returned node becomes the project's new child. An empty Optional at
 * either step leaves the plan unchanged through Result.empty().
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Optional;
import java.util.Set;

/**
 * 抽象类，用来消[<strong>外层projectNode</strong>]，尝试将列消除推向[<strong>内层node</strong>]
 */
public abstract class ProjectOffPushDownRule<N extends PlanNode> implements Rule<ProjectNode> {
    /**
     * Shared by getPattern and apply: the pattern binds the matched child under this capture, so
     * apply can fetch it already typed as N.
     */
    private final Capture<N> targetCapture = Capture.newCapture();
    private final Pattern<N> targetPattern;

    /**
     * targetPattern picks the child node kind each subclass handles, for example
     * Patterns.aggregate() for aggregates.
     */
    protected ProjectOffPushDownRule(Pattern<N> targetPattern) {
        this.targetPattern = targetPattern;
    }

    @Override
    public Pattern<ProjectNode> getPattern() {
        return Patterns.project()
                // 外层projectNode 的依赖node
                .with(Patterns.source().matching(targetPattern.capturedAs(targetCapture)));
    }

    @Override
    public Result apply(ProjectNode parent, Captures captures, Context context) {
        // The child comes from the captures because the pattern already checked its type. The
        // parent project is kept above the rewritten child through replaceChildren, so its
        // assignments stay the same.
        N targetNode = captures.get(targetCapture);
        // assignments.getExpressions() 获取外层ProjectNode需要的列(引用列)
        return Util.pruneInputs(targetNode.getOutputVariables(),
                        parent.getAssignments().getExpressions().stream().collect(ImmutableList.toImmutableList()),
                        context.getVariableAllocator().getTypes())
                .flatMap(prunedOutputs ->
                        pushDownProjectOff(
                                context.getIdAllocator(),
                                context.getVariableAllocator(),
                                targetNode,
                                prunedOutputs))
                .map(newChild -> parent.replaceChildren(ImmutableList.of(newChild)))
                .map(Result::ofPlanNode)
                .orElse(Result.empty());
    }

    /**
     * @param referencedOutputs 外层Project需要的targetNode产生的列
     */
    protected abstract Optional<PlanNode> pushDownProjectOff(
            PlanNodeIdAllocator idAllocator,
            PlanVariableAllocator variableAllocator,
            N targetNode,
            Set<VariableReferenceExpression> referencedOutputs);
}
