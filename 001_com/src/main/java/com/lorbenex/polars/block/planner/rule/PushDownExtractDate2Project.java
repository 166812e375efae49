/*
 * Moves year, month, year-month and date calls from a projection into the projection directly
 * below it, when the child only passes the call's argument through as a column. apply runs
 * tryTransform on each assignment. tryPass2ChildNodeAssignment rebuilds the call over the child's
 * underlying column, and tryTransform stores it in a shared insertion-ordered map under a suffixed
 * alias, returning a reference to that alias. The child is then rebuilt with these entries
 * appended, and the parent reads the aliases in place of the calls.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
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

/**
 * 将日期提取/截断表达式下推到子 project 节点
 */
public class PushDownExtractDate2Project implements Rule<ProjectNode> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PushDownExtractDate2Project.class);
    /**
     * Added to the parent output's name to name the new child column, so output y becomes
     * y_push_down_formula__.
     */
    private static final String ALIAS_SUFFIX = "_push_down_formula__";

    private final Capture<ProjectNode> CHILD = Capture.newCapture();
    private final Pattern<ProjectNode> PATTERN = Patterns.project()
            .with(Patterns.source().matching(Patterns.project().capturedAs(CHILD)));
    @Override
    public boolean isEnabled() {
        return false;
    }
    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    /**
     * Returns a reference to the new child column, or null when the call cannot be rebuilt or its
     * argument is not a child output with the same name and field type. On success it also adds
     * the rebuilt call to childNodeExpandAssignments, which apply appends to the child later.
     */
    @Nullable
    private RowExpression tryTransform(RowExpression origin, VariableReferenceExpression alias, ProjectNode childNode,
                                 Map<VariableReferenceExpression, RowExpression> childNodeExpandAssignments) {
        RowExpression childAssignment = tryPass2ChildNodeAssignment(origin, childNode);
        if (childAssignment != null) {
            // tryPass2ChildNodeAssignment 确保了肯定是函数，且参数是列引用
            VariableReferenceExpression expression = (VariableReferenceExpression) ((CallFunction) origin).getArguments().get(0);
            if (!childNode.getOutputVariables().contains(new VariableReferenceExpression(expression.getName(), expression.getFieldType()))) {
                // 函数的依赖列 子查询项目没有类型和名字匹配的输出列, 不进行优化
                return null;
            }
            // 子节点新增一列，以父级别名加后缀命名
            String pushDownAlias = alias.getName() + ALIAS_SUFFIX;
            // The new child column and the returned reference both use the function's own field type.
            childNodeExpandAssignments.put(
                    new VariableReferenceExpression(pushDownAlias, origin.getFieldType()), childAssignment);
            return new VariableReferenceExpression(pushDownAlias, origin.getFieldType());
        }
        return null;
    }

    /**
     * @return 以子节点中对应的列引用为参数重建的函数表达式，无法下推时为 null
     */
    @Nullable
    private RowExpression tryPass2ChildNodeAssignment(RowExpression origin, ProjectNode childNode) {
        // Only these four date calls are handled, compared by exact class.
        Class<? extends RowExpression> clazz = origin.getClass();
        if (clazz == ExtractDates.ExtractYear.class
                || clazz == ExtractDates.ExtractMonth.class
                || clazz == TruncMonth.class
                || clazz == TruncDay.class) {
            RowExpression expression = ((CallFunction) origin).getArguments().get(0);
            if (expression instanceof VariableReferenceExpression) {
                // Looks up what the child assigns to the argument. Only a plain column reference
                // there is used, so a child that computes the argument stops the push-down.
                RowExpression childExpression = childNode.getAssignments().getExpression(
                        (VariableReferenceExpression) expression);

                try {
                    if (childExpression instanceof VariableReferenceExpression) {
                        // The reflective call needs a public constructor taking a RowExpression
                        // array. It builds the same call with the child's reference as its only
                        // argument, so ExtractYear(d) with child d = dt becomes ExtractYear(dt).
                        return clazz.getConstructor(RowExpression[].class).newInstance((Object) new RowExpression[]{childExpression});
                    }
                } catch (Exception e) {
                    // A reflection failure is logged and treated as not transformable, so that
                    // assignment stays unchanged.
                    LOGGER.error("Failed to create instance of " + clazz + " with argument " + childExpression, e);
                }
            }
        }
        return null;
    }

    /**
     * All assignments are tried before anything is rebuilt, so every pushed-down call is added to
     * childNodeExpandAssignments in assignment order.
     */
    @Override
    public Rule.Result apply(ProjectNode node, Captures captures, Rule.Context context) {
        Assignments assignments = node.getAssignments();

        RowExpression[] transformed = new RowExpression[assignments.size()];
        ProjectNode childNode = captures.get(CHILD);
        LinkedHashMap<VariableReferenceExpression, RowExpression> childNodeExpandAssignments = new LinkedHashMap<>();
        boolean success = false;

        for (int i = 0; i < assignments.size(); i++) {
            transformed[i] = tryTransform(assignments.getExpression(i),
                    assignments.getOutputs().get(i),
                    childNode, childNodeExpandAssignments);
            if (transformed[i] != null) {
                success = true;
            }
        }

        if (!success) {
            return Result.empty();
        }

        Assignments.Builder newAssignments = new Assignments.Builder();
        for (int i = 0; i < assignments.size(); i++) {
            RowExpression expression = assignments.getExpression(i);
            if (transformed[i] != null) {
                expression = transformed[i];
            }
            // Each output variable is kept as it is, including its type; only its expression
            // becomes the alias reference.
            VariableReferenceExpression output = assignments.getOutputs().get(i);
            newAssignments.addExpression(output, expression);
        }

        // The rebuilt child keeps its source and gains the alias columns, the parent sits on top
        // of it, and both nodes get fresh ids.
        return Result.ofPlanNode(new ProjectNode(PlanNodeIdAllocator.genNextId(),
                new ProjectNode(PlanNodeIdAllocator.genNextId(), childNode.getSource(),
                        childNode.getAssignments().expand(childNodeExpandAssignments)), newAssignments.build()));
    }


    /*
        1.遍历表达式，一旦找到函数调用表达式的参数是子节点输出，尝试将函数调用表达式转换为列引用
        2.将函数调用表达式转换为列引用替换到父节点输出中，并将函数调用表达式暂存起来
        3.将暂存的“列引用”，转换为列输出放到子节点的输出列中
     */
}
