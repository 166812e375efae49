/*
 * Walks an expression tree bottom-up, counting nodes, and wraps any function whose subtree reaches
 * the threshold in a SplitRowExpression. A wrapped subtree then counts as a single node for its
 * parent. Each visit returns the expression, possibly rebuilt, together with a flag telling
 * whether anything at or below it was wrapped. Unchanged functions are returned as the same
 * object.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.SplitRowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.tools.Pair;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 对 RowExpression 进行分割
 * 子树节点数达到阈值的函数节点会被包装为 SplitRowExpression
 */
public class RowExpressionSplitter implements RowExpressionVisitor<Pair<RowExpression, Boolean>, AtomicInteger> {
    /**
     * Minimum subtree size, counting the function itself, at which a function is wrapped; a value
     * of 1 or less wraps every function.
     */
    private final int threshold;

    public RowExpressionSplitter(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Starts with a zero counter. A wrapper on the root itself is removed, so the result is never
     * a bare SplitRowExpression.
     */
    public static RowExpression splitRowExpression(RowExpression original, int threshold) {
        RowExpression result = new RowExpressionSplitter(threshold).process(original, new AtomicInteger(0)).getKey();
        if (result instanceof SplitRowExpression) {
            result = ((SplitRowExpression) result).getOriginalExpression();
        }
        return result;
    }

    @Override
    public Pair<RowExpression, Boolean> visitScalarFunction(PolarsScalarFunction function, AtomicInteger context) {
        return processPolarsFunction(function, context);
    }

    @Override
    public Pair<RowExpression, Boolean> visitLambdaExpression(LambdaExpression lambdaExpression, AtomicInteger context) {
        return processPolarsFunction(lambdaExpression, context);
    }

    @Override
    public Pair<RowExpression, Boolean> visitConstant(ConstantExpression constant, AtomicInteger context) {
        // Each leaf counts as one node and never causes a rewrite.
        context.addAndGet(1);
        return Pair.create(constant, false);
    }

    @Override
    public Pair<RowExpression, Boolean> visitInputReference(InputReferenceExpression reference, AtomicInteger context) {
        context.addAndGet(1);
        return Pair.create(reference, false);
    }

    @Override
    public Pair<RowExpression, Boolean> visitVariableReference(VariableReferenceExpression variable, AtomicInteger context) {
        context.addAndGet(1);
        return Pair.create(variable, false);
    }

    /**
     * Shared by scalar functions and lambdas. The size of the function's subtree is decided here,
     * and so is whether the function itself gets wrapped.
     */
    private Pair<RowExpression, Boolean> processPolarsFunction(PolarsScalarFunction function, AtomicInteger context) {
        // 递归处理每个节点, 获取每个子节点的返回结果
        AtomicInteger childCount = new AtomicInteger(0);
        // Children add into a fresh counter, so childCount holds the size of the subtree below
        // this node, with wrapped children counting 1 each.
        List<Pair<RowExpression, Boolean>> children = function.getArguments().stream()
                .map(argument -> process(argument, childCount))
                .collect(Collectors.toList());

        // 是否有子节点被改写
        boolean hasChildrenChanged = false;
        for (Pair<RowExpression, Boolean> pair : children) {
            if (pair.getValue()) {
                hasChildrenChanged = true;
                break;
            }
        }

        RowExpression rowExpression = null;
        // The function is rebuilt only when some child came back wrapped or rebuilt; otherwise the
        // original object is kept.
        if (hasChildrenChanged) {
            // 子节点被改写, 修改该节点
            rowExpression = function.replaceArguments(
                    children.stream().map(Pair::getKey).collect(Collectors.toList())
            );
        } else {
            rowExpression = function;
        }

        // Example with threshold 4: g(a, b) counts 2 + 1 = 3 and is kept, adding 3. Then f(g(a,
        // b), c) counts 3 + 1 + 1 = 5, which is at least 4, so f is wrapped and adds only 1 to its
        // parent.
        if (childCount.get() + 1 >= threshold) {
            // 分支计算达到了阈值
            context.addAndGet(1);
            // Returning true makes the parent rebuild itself with the wrapper as an argument.
            return Pair.create(new SplitRowExpression(rowExpression), true);
        } else {
            // 不需要截断
            context.addAndGet(childCount.get() + 1);
            return Pair.create(rowExpression, hasChildrenChanged);
        }
    }
}
