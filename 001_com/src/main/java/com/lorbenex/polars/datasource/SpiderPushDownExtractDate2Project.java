/*
 * Pushes year, month, year-month and day extraction from an outer projection into the child
 * projection beneath it, when the function's argument is a child output that the child computes as
 * a plain column reference. For each outer expression, tryTransform asks
 * tryPass2ChildNodeAssignment to rebuild the same function over the child's expression. It then
 * records that function as a child addition named by the outer output plus ALIAS_SUFFIX and
 * returns a reference to that alias. apply collects these additions in insertion order, swaps the
 * references into the outer assignments, and rebuilds the child from its old assignments plus the
 * additions.
 */
package com.lorbenex.polars.datasource;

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

/**
 * 一个Projection的内部函数存在日期抽取函数，且依赖的参数在子Projection中是列引用
 * 此时可以直接将该函数下推到子Projection，外层Projection改为引用下推后的结果
 */
public class SpiderPushDownExtractDate2Project implements Rule<ProjectNode> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderPushDownExtractDate2Project.class);

    /**
     * Appended to the outer output's name to form the alias of the pushed-down child assignment;
     * for example output y becomes y_push_down_formula__.
     */
    private static final String ALIAS_SUFFIX = "_push_down_formula__";

    private final Capture<ProjectNode> CHILD = Capture.newCapture();

    private final Pattern<ProjectNode> PATTERN = Patterns.project()
            .with(Patterns.source().matching(Patterns.project().capturedAs(CHILD)));

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    /**
     * @param origin                         外层函数
     * @param alias                          该表达式结果的输出别名
     * @param childNode                      内层Projection
     * @param childNodeExpandAssignments 需要追加到子Projection的表达式
     * @return 指向下推结果的引用，不能下推时返回null
     */
    @Nullable
    private RowExpression tryTransform(RowExpression origin,
                                       VariableReferenceExpression alias,
                                       ProjectNode childNode,
                                       Map<VariableReferenceExpression, RowExpression> childNodeExpandAssignments) {
        RowExpression childAssignment = tryPass2ChildNodeAssignment(origin, childNode);
        if (childAssignment != null) {
            // 参数类型均已确保是VariableReference
            VariableReferenceExpression expression = (VariableReferenceExpression) ((CallFunction) origin).getArguments().get(0);
            // 子Projection的输出中包含该参数时才下推
            if (childNode.getOutputVariables().contains(new VariableReferenceExpression(expression.getName(), expression.getFieldType()))) {
                String pushDownAlias = alias.getName() + ALIAS_SUFFIX;
                // The child output and the returned reference both use the function's result type.
                childNodeExpandAssignments.put(
                        new VariableReferenceExpression(pushDownAlias, origin.getFieldType()),
                        childAssignment);
                // Example: outer y := YEAR(a) over a child holding a := b gives child entry
                // y_push_down_formula__ := YEAR(b) and outer y := y_push_down_formula__, both
                // typed with the function's result type.
                return new VariableReferenceExpression(pushDownAlias, origin.getFieldType());
            }
        }
        return null;
    }

    /**
     * 判定是否可以直接将origin的当前的依赖列引用转成子Projection中的函数表达式
     *
     * @param origin    原表达式
     * @param childNode 子Projection
     * @return 如果支持，则返回追加进项目的一个表达式，若不支持，则NULL
     */
    @Nullable
    private RowExpression tryPass2ChildNodeAssignment(RowExpression origin, ProjectNode childNode) {
        Class<? extends RowExpression> clazz = (Class<? extends RowExpression>) origin.getClass();
        RowExpression childExpression;
        // Compares exact classes against the four supported date functions; any other call,
        // subclasses included, is not pushed down.
        if (clazz == ExtractDates.ExtractYear.class ||
                clazz == ExtractDates.ExtractMonth.class ||
                clazz == TruncMonth.class ||
                clazz == TruncDay.class) {
            RowExpression expression = ((CallFunction) origin).getArguments().get(0);
            if (expression instanceof VariableReferenceExpression) {
                // 查看子Projection中该列的表达式，仅当其为引用时才下推
                childExpression = childNode.getAssignments().getExpression((VariableReferenceExpression) expression);
                try {
                    // Builds a new instance of the same function class through a public
                    // constructor taking RowExpression[], with the child's column reference as its
                    // sole argument. A child expression that is a computation rather than a
                    // reference is not pushed down.
                    return childExpression instanceof VariableReferenceExpression ?
                            clazz.getConstructor(RowExpression[].class).newInstance((Object) new RowExpression[]{childExpression}) :
                            null;
                } catch (Exception e) {
                    // A reflection failure is logged and execution falls through to return null,
                    // so that expression stays in the outer projection.
                    LOGGER.error("Failed to create instance of " + clazz + " with argument " + childExpression, e);
                }
            }
        }
        return null;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        // 获取project节点的表达式
        Assignments assignments = node.getAssignments();
        RowExpression[] transformed = new RowExpression[assignments.size()];

        // 获取子Projection节点
        ProjectNode childNode = captures.get(CHILD);

        // Insertion-ordered, so the appended child assignments follow the order of the outer
        // assignments they came from.
        LinkedHashMap<VariableReferenceExpression, RowExpression> childNodeExpandAssignments = new LinkedHashMap<>();
        // 扫描Projection的所有输出，尝试进行转换尝试，并记录是否有变动
        boolean success = false;
        for (int i = 0; i < assignments.size(); i++) {
            transformed[i] = tryTransform(assignments.getExpression(i), assignments.getOutputs().get(i), childNode, childNodeExpandAssignments);
            if (transformed[i] != null) {
                success = true;
            }
        }

        // 若均未发生变动，则跳过该Rule
        if (!success) {
            return Result.empty();
        }

        // 重新生成属性分配 对于没有发生转换的表达式不变化，反之使用新的表达式
        Assignments.Builder newAssignments = new Assignments.Builder();
        for (int i = 0; i < assignments.size(); i++) {
            RowExpression expression = assignments.getExpression(i);
            // 如果该位置表达式已经被转换，则使用转换后的Expression（它们也应该是A->B的映射关系）
            if (transformed[i] != null) {
                expression = transformed[i];
            }
            // The output variable is reused unchanged, because the returned reference already
            // carries the function's result type.
            VariableReferenceExpression output = assignments.getOutputs().get(i);
            newAssignments.addExpression(output, expression);
        }

        // 表达式有变化了，所以重新生成一个新的child Projection
        ProjectNode newChildProjectNode = new ProjectNode(
                childNode.getId(),
                childNode.getSource(),
                childNode.getAssignments().expand(childNodeExpandAssignments)
        );

        //  以及更新原始的Projection节点
        ProjectNode newProjectNode = new ProjectNode(node.getId(), newChildProjectNode, newAssignments.build());
        // The rebuilt child keeps its id and source, and the outer node keeps its id while now
        // sitting on that rebuilt child.
        return Result.ofPlanNode(newProjectNode);
    }
}
