/*
 * Trims a join's output list to the columns the parent project reads. For a left semi join whose
 * right-side columns are all unreferenced, it instead replaces the join with a project over the
 * left input. Otherwise the join type, n2n setting, inputs, conditions and filter are carried over
 * unchanged, and only the output list shrinks.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.VariablesExtractor;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PruneJoinColumns extends ProjectOffPushDownRule<JoinNode> {
    public PruneJoinColumns() {
        super(Patterns.join());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator, JoinNode join, Set<VariableReferenceExpression> referencedOutputs) {

        // For an inner join with a filter, the filter's variables count as referenced so that they
        // stay in the join's output. A copy is made so the incoming set is not modified. Other
        // join types add nothing here.
        if (join.getFilter().isPresent() && join.getJoinType() == JoinNode.JoinType.INNER) {
            referencedOutputs = new LinkedHashSet<>(referencedOutputs);
            referencedOutputs.addAll(VariablesExtractor.extractUnique(join.getFilter().get()));
        }

        // The comparison comes after the filter variables are added. A join whose outputs are all
        // needed, either by the parent or by its own filter, is therefore left unchanged.
        if (referencedOutputs.size() == join.getOutputVariables().size()) {
            return Optional.empty();
        }

        // Only the left semi join takes this branch; all other join types fall through to the
        // plain output filtering below.
        if (JoinNode.JoinType.SEMI_LEFT == join.getJoinType()) {
            // 右表的列都未被引用时，用左表上的ProjectNode代替join
            Set<String> referencedOutputNames = referencedOutputs
                    .stream()
                    .map(VariableReferenceExpression::getName)
                    .collect(Collectors.toSet());
            // Columns are matched by name. The first right-side output found among the referenced
            // columns keeps the join, with its output list filtered, and later columns are not
            // checked.
            for (VariableReferenceExpression variable : join.getRight().getOutputVariables()) {
                // 右表被使用到的列
                if (referencedOutputNames.contains(variable.getName())) {
                    return Optional.of(new JoinNode(PlanNodeIdAllocator.genNextId(),
                            join.getJoinType(),
                            join.getN2NAllow(),
                            join.getLeft(),
                            join.getRight(),
                            join.getOutputVariables()
                                    .stream()
                                    .filter(referencedOutputs::contains)
                                    .collect(Collectors.toList()),
                            join.getConditions(),
                            join.getFilter().orElse(null)));
                }
            }
            // When no right-side column is referenced, the join is replaced by a project over the
            // left input that exposes the referenced columns directly. This needs every referenced
            // column to come from the left side.
            return Optional.of(new ProjectNode(PlanNodeIdAllocator.genNextId(), join.getLeft(), Assignments.simple(referencedOutputs)));
        }

        // Outputs keep their original order and are filtered by membership in referencedOutputs,
        // which includes any inner-join filter variables added above.
        return Optional.of(new JoinNode(PlanNodeIdAllocator.genNextId(),
                join.getJoinType(),
                join.getN2NAllow(),
                join.getLeft(),
                join.getRight(),
                join.getOutputVariables()
                        .stream()
                        .filter(referencedOutputs::contains)
                        .collect(Collectors.toList()),
                join.getConditions(),
                join.getFilter().orElse(null)));
    }
}
