/*
 * Optimizer rule that drops the outer side of a join when that side contributes no output columns.
 * For LEFT joins, if no right-child output name appears in the join output, the join becomes its
 * left child, projected to the join outputs when the column counts differ. RIGHT joins are handled
 * the same way with the sides swapped. Other join types are left alone.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.List;

public class RemoveJoinChildRule  implements Rule<JoinNode> {


    private static final Pattern<JoinNode> PATTERN = Patterns.join();


    @Override
    public Pattern<JoinNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(JoinNode node, Captures captures, Context context) {
        // 删除左连接中右子树和JoinNode 的交集为空集

        try {
            if (node.getJoinType() == JoinNode.JoinType.LEFT) {
                if (withoutBuildSource(node.getOutputVariables(), node.getRight())) {
                    // Equal counts return the child as is. Example: left outputs a,b,c and the
                    // join outputs a,b, so a projection keeping a,b is returned instead.
                    if (node.getOutputVariables().size() == node.getLeft().getOutputVariables().size()) {
                        return Result.ofPlanNode(node.getLeft());
                    } else {
                        return Result.ofPlanNode(new ProjectNode(node.getId(), node.getLeft(),
                                Assignments.simple(node.getOutputVariables())));
                    }
                }
            } else if (node.getJoinType() == JoinNode.JoinType.RIGHT) {
                if (withoutBuildSource(node.getOutputVariables(), node.getLeft())) {
                    if (node.getOutputVariables().size() == node.getRight().getOutputVariables().size()) {
                        return Result.ofPlanNode(node.getRight());
                    } else {
                        return Result.ofPlanNode(new ProjectNode(node.getId(), node.getRight(),
                                Assignments.simple(node.getOutputVariables())));
                    }
                }
            }
        }catch (Exception e){
            // Any exception during the check means no rewrite.
            return Result.empty();
        }

        return Result.empty();
    }

    /**
     * Compares by name only. Returns true when none of source's output names occur in output, and
     * also when source has no outputs.
     */
    private boolean withoutBuildSource(List<VariableReferenceExpression> output, PlanNode source) {
        SchemaLayout layout = new SchemaLayout(output);
        for (VariableReferenceExpression v : source.getOutputVariables()) {
            if (layout.contains(v.getName())) {
                return false;
            }
        }
        return true;
    }

}
