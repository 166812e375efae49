/*
 * Moves date extraction and truncation calls from an outer projection into the inner projection
 * beneath it, when the inner one defines the call's argument as a plain variable. For each outer
 * assignment, tryPass2ChildNodeAssignment rebuilds the call against the inner expression.
 * tryTransform stores that call in a shared map under a suffixed alias and returns a reference to
 * the alias. After all assignments are processed, apply expands the inner projection with the map
 * and rebuilds the outer projection to read the aliases.
 */
package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncDay;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncMonth;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.block.planner.plan.Patterns.project;

/**
 * 对于子查询或者子节点为Project节点的作为OutputProject -> InnerProject
 * <p>
 * OutputProject(extractyear(['aa']))
 * -> InnerProject
 * |
 * ↓
 * OutputProject(innerProjectOutputSymbol.aaYear)
 * -> InnerProject(innerProjectOutputSymbol.aaYear, extractyear(['aa'])
 * 1.下推列的别名为输出别名加固定后缀
 */
public class PushDownExtractDate2Project implements Rule<ProjectNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PushDownExtractDate2Project.class);

    /**
     * Appended to the outer output name to form the inner alias; for example, outer output "y"
     * becomes "y_push_down_formula__".
     */
    private static final String ALIAS_SUFFIX = "_push_down_formula__";
    private final Capture<ProjectNode> CHILD = Capture.newCapture();

    /**
     * Matches only a projection whose direct child is another projection.
     */
    private final Pattern<ProjectNode> PATTERN = Patterns.project().with(Patterns.source().matching(project().capturedAs(CHILD)));

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Nullable
    private RowExpression tryTransform(RowExpression origin, VariableReferenceExpression alias, ProjectNode childNode, Map<VariableReferenceExpression, RowExpression> childNodeExpandAssignments) {
        RowExpression childAssignment = tryPass2ChildNodeAssignment(origin, childNode);
        if (childAssignment != null) {
            // The cast holds because tryPass2ChildNodeAssignment returns non-null only when the
            // first argument is a variable reference.
            VariableReferenceExpression expression = (VariableReferenceExpression) ((CallFunction) origin).getArguments().get(0);
            // 参数列必须是子节点的输出列
            if (childNode.getOutputVariables().contains(new VariableReferenceExpression(expression.getName(), expression.getFieldType()))) {
                String pushDownAlias = alias.getName() + ALIAS_SUFFIX;
                // 此处value即使相同，但是添加后两个subplan的映射关系还是正确添加
                childNodeExpandAssignments.put(new VariableReferenceExpression(pushDownAlias, origin.getFieldType()), childAssignment);
                // The outer assignment's expression becomes a reference to the inner alias, with
                // the type of the original call.
                return new VariableReferenceExpression(pushDownAlias, origin.getFieldType());
            }
        }
        return null;

    }

    @Nullable
    private RowExpression tryPass2ChildNodeAssignment(RowExpression origin, ProjectNode childNode) {
        Class<? extends RowExpression> clazz = origin.getClass();
        // Four function classes qualify, matched by exact class, so subclasses are not pushed
        // down.
        if (clazz == ExtractDates.ExtractYear.class || clazz == ExtractDates.ExtractMonth.class || clazz == TruncMonth.class || clazz == TruncDay.class) {
            RowExpression expression = ((CallFunction) origin).getArguments().get(0);
            if (expression instanceof VariableReferenceExpression) {
                // Resolves the outer argument through the inner projection; if the inner
                // projection defines x as col, the rebuilt call is year(col) rather than year(x).
                RowExpression childExpression = childNode.getAssignments().getExpression((VariableReferenceExpression) expression);
                try {
                    // 只针对Variable（column）的
                    if (!(childExpression instanceof VariableReferenceExpression)) {
                        return null;
                    }
                    // Reflection needs a constructor taking a RowExpression array; wrapping it in
                    // Object[] makes newInstance pass the array as one argument.
                    return (RowExpression) clazz.getConstructor(RowExpression[].class).newInstance(new Object[]{new RowExpression[]{childExpression}});
                } catch (Exception e) {
                    // A reflection failure is logged and treated as no match, so only this
                    // assignment stays unchanged.
                    LOGGER.error("Failed to create instance of " + clazz + " with argument " + childExpression, e);
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        Assignments assignments = node.getAssignments();
        RowExpression[] transformed = new RowExpression[assignments.size()];
        ProjectNode childNode = captures.get(CHILD);
        // Insertion order keeps the added inner assignments in outer assignment order; the map is
        // filled by tryTransform during the loop.
        LinkedHashMap<VariableReferenceExpression, RowExpression> childNodeExpandAssignments = new LinkedHashMap<>();
        boolean success = false;
        for (int i = 0; i < assignments.size(); i++) {
            transformed[i] = tryTransform(assignments.getExpression(i), assignments.getOutputs().get(i), childNode, childNodeExpandAssignments);
            if (transformed[i] != null) {
                success = true;
            }
        }

        // No assignment could be pushed into the inner projection, so the plan is left unchanged.
        if (!success) {
            return Result.empty();
        }
        // 构造新的assignments 和 child节点的assignments
        Assignments.Builder newAssignments = new Assignments.Builder();
        for (int i = 0; i < assignments.size(); i++) {
            RowExpression expression = assignments.getExpression(i);
            if (transformed[i] != null) {
                expression = transformed[i];
            }
            VariableReferenceExpression output = assignments.getOutputs().get(i);
            newAssignments.addExpression(output, expression);
        }

        // Both projections keep their ids; the inner one keeps its source and gains the alias
        // assignments, and the outer one keeps its output names.
        return Result.ofPlanNode(new ProjectNode(node.getId(), new ProjectNode(childNode.getId(), childNode.getSource(), childNode.getAssignments().expand(childNodeExpandAssignments)), newAssignments.build()));
    }
}
