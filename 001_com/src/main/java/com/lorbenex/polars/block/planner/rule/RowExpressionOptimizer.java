/*
 * Simplifies a row expression tree in one post-order pass. The inner visitor builds a parallel
 * tree of AnalysisResult nodes, and each node records its analysed arguments, the facts proven
 * about it (always null, never null, always true, always false), a folded constant and an optional
 * replacement node. After each node is visited, process tries constant folding. The CAST, ISNULL,
 * IF and lambda handlers may point the node at a replacement, which copies that replacement's
 * facts. optimize then rebuilds an expression from the root by following replacements and
 * rebuilding argument lists bottom-up.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class RowExpressionOptimizer
{
    /**
     * Reads the StandardFunction annotation on the expression class; null means the class has no
     * standard function, and callers then apply no rewrite or folding.
     */
    @Nullable
    static StdFunction getStdFunction(Class<? extends RowExpression> function)
    {
        StandardFunction r = function.getAnnotation(StandardFunction.class);
        if (r == null) {
            return null;
        }
        return r.value();
    }

    /**
     * Root of the tree to simplify; nothing is analysed until optimize is called.
     */
    private final RowExpression expression;

    public RowExpressionOptimizer(RowExpression expression)
    {
        this.expression = expression;
    }

    /**
     * Each call builds a fresh Visitor and a fresh analysis tree, then extracts the result from
     * the root, so calling it twice repeats the whole pass.
     */
    public RowExpression optimize()
    {
        AnalysisResult result = new Visitor().process(expression);
        return result.extractOptimized();
    }

    /**
     * The context threaded through the visit is the AnalysisResult of the enclosing lambda, or
     * null at top level; the handlers below receive it but do not read it.
     */
    @Deprecated
    class Visitor implements RowExpressionVisitor<AnalysisResult, AnalysisResult>
    {
        /**
         * A cast is dropped, and takes on its argument's facts, when the target type equals the
         * argument type or equals the nullable form of it; for example, a non-nullable int cast to
         * nullable int becomes the bare argument. When both tests hold, the same replacement is
         * set twice.
         */
        void handleStdCast(AnalysisResult result, AnalysisResult context)
        {
            AnalysisResult src = result.getArgs().get(0);
            DataType dest = result.getType();
            // 类型完全相同，消除
            if (src.getType().equals(dest)) {
                result.setOptimized(src);
            }
            // 忽略nullable
            if (DataTypes.createNullable(src.getType()).equals(dest)) {
                result.setOptimized(src);
            }
        }

        /**
         * isnull(x) becomes true when x is known null and false when known non-null;
         * setStrongIsTrue and setStrongIsFalse also store a boolean constant of the call's type,
         * so an enclosing if can read it.
         */
        void handleStdIsNull(AnalysisResult result, AnalysisResult context)
        {
            AnalysisResult arg = result.getArgs().get(0);
            if (arg.strongIsNull) {
                result.setStrongIsTrue();
            }
            if (arg.strongIsNotNull) {
                result.setStrongIsFalse();
            }
            // isNull一定返回true或者false
            result.setStrongIsNotNull();
        }

        /**
         * The arguments are condition, then-branch and else-branch. A known condition selects a
         * branch outright, and the node then reports that branch's facts.
         */
        void handleStdIf(AnalysisResult result, AnalysisResult context)
        {
            AnalysisResult cond = result.getArgs().get(0);
            AnalysisResult ifTrue = result.getArgs().get(1);
            AnalysisResult ifFalse = result.getArgs().get(2);
            // if(true,a,b) -> a
            if (cond.strongIsTrue) {
                result.setOptimized(ifTrue);
                return;
            }
            // if(null/false,a,b) -> b
            if (cond.strongIsNull || cond.strongIsFalse) {
                result.setOptimized(ifFalse);
                return;
            }

            // The boolean rewrites run only when both branches are boolean and the condition is
            // known never null. The new OR or AND is built from already-extracted children and is
            // passed through process, so it gets its own analysis and folding.
            if (ifTrue.getType().isBool() && ifFalse.getType().isBool() && cond.strongIsNotNull) {
                // if(_x,true,_y) -> _x or _y
                if (ifTrue.strongIsTrue) {
                    AnalysisResult o = process(StdFunction.OR.call(
                            cond.extractOptimized(),
                            ifFalse.extractOptimized()));
                    result.setOptimized(o);
                    return;
                }
                // if(_x,false,_y) -> !_x and _y
                if (ifTrue.strongIsFalse) {
                    AnalysisResult o = process(StdFunction.AND.call(
                            StdFunction.NOT.call(cond.extractOptimized()),
                            ifFalse.extractOptimized()));

                    result.setOptimized(o);
                    return;
                }
            }
        }

        /**
         * True for leaf results (args null) and for calls with zero arguments.
         */
        private boolean needInlineLambdaArg(AnalysisResult lambdaArg)
        {
            return lambdaArg.getArgs() == null || lambdaArg.getArgs().size() == 0;
        }

        /**
         * The lambda is replaced by its analysed body only when every argument is such a leaf,
         * which includes a lambda with no arguments. Otherwise lambdaBody stays set, and
         * extracting that node throws UnsupportedOperationException.
         */
        void handleLambda(AnalysisResult function, AnalysisResult context)
        {
            // 从函数参数的每个项展开是否包含lambda
            boolean canRemoveLambda = true;
            for (AnalysisResult arg : function.getArgs()) {
                if (!needInlineLambdaArg(arg)) {
                    canRemoveLambda = false;
                    break;
                }
            }

            if (canRemoveLambda) {
                function.setOptimized(function.lambdaBody);
            }
        }

        /**
         * Arguments are analysed first with the caller's context, so their facts and constants are
         * ready before any rewrite on this node looks at them.
         */
        @Override
        public AnalysisResult visitScalarFunction(PolarsScalarFunction function, AnalysisResult lambda)
        {
            AnalysisResult analysis = new AnalysisResult(function,
                    function.getArguments().stream().map(arg -> process(arg, lambda)).collect(Collectors.toList()));
            // The test is on the exact class, so a subclass of LambdaExpression goes down the
            // standard-function path instead. The body is analysed with this lambda's result as
            // its context.
            if (function.getClass() == LambdaExpression.class) {
                analysis.lambdaBody = process(((LambdaExpression) function).getBody(), analysis);
                handleLambda(analysis, lambda);
                return analysis;
            }
            // Calls without the annotation keep only their argument analysis; tryConstantFolding
            // also needs the annotation, so nothing more is learned about them.
            StdFunction std = getStdFunction(function.getClass());
            if (std == null) {
                return analysis;
            }

            // Only CAST, ISNULL and IF have rewrite rules; every other standard function relies on
            // constant folding in process.
            if (std == StdFunction.CAST) {
                handleStdCast(analysis, lambda);
            }
            if (std == StdFunction.ISNULL) {
                handleStdIsNull(analysis, lambda);
            }
            if (std == StdFunction.IF) {
                handleStdIf(analysis, lambda);
            }
            return analysis;
        }

        /**
         * Lambdas are analysed through the class check in visitScalarFunction; this entry point
         * throws.
         */
        @Override
        public AnalysisResult visitLambdaExpression(LambdaExpression lambdaExpression, AnalysisResult context)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * References become leaf results with no facts set, since nothing is known about their
         * values.
         */
        @Override
        public AnalysisResult visitInputReference(InputReferenceExpression reference, AnalysisResult context)
        {
            return new AnalysisResult(reference);
        }

        /**
         * A constant records its value, and setConstant derives the null and boolean facts from
         * it.
         */
        @Override
        public AnalysisResult visitConstant(ConstantExpression constant, AnalysisResult context)
        {
            return new AnalysisResult(constant)
                    .setConstant(constant);
        }

        @Override
        public AnalysisResult visitVariableReference(VariableReferenceExpression variable, AnalysisResult context)
        {
            return new AnalysisResult(variable);
        }

        /**
         * Delegates to Strong.isNull with an empty set; context is not read.
         */
        public boolean isNull(RowExpression expr, AnalysisResult context)
        {
            return Strong.isNull(expr, ImmutableSet.of());
        }

        /**
         * Always reports false, so the ISNULL case of isFalse below is always false.
         */
        public boolean isNotNull(RowExpression expr, AnalysisResult context)
        {
            return false;
        }

        /**
         * A BOOL constant is false when its value is non-null and false. The type test compares by
         * reference with DataTypes.BOOL.
         */
        public boolean isFalse(RowExpression expr, AnalysisResult context)
        {
            if (expr.getClass() == ConstantExpression.class) {
                var constant = (ConstantExpression) expr;
                return (expr.getType() == DataTypes.BOOL && constant.getValue() != null && !(Boolean) constant.getValue()) ||
                        (expr.getType() == DataTypes.BOOL && constant.getValue() != null && !(Boolean) constant.getValue());
            }

            StandardFunction annotation = expr.getClass().getAnnotation(StandardFunction.class);
            if (annotation == null) {
                return false;
            }

            // Classes with the annotation are assumed here to be CallFunction instances; a
            // different class would fail the cast.
            CallFunction stdFunc = (CallFunction) expr;

            switch (annotation.value()) {
                case ISNULL:
                    return isNotNull(stdFunc.getArguments().get(0), context);
                case NOT:
                    return isTrue(stdFunc.getArguments().get(0), context);
                default:
                    return false;
            }
        }

        /**
         * isnull(x) is true when x is null, and not(x) is true when x is false. isTrue and isFalse
         * call each other through NOT, so the recursion depth follows the nesting of NOT calls.
         */
        public boolean isTrue(RowExpression expr, AnalysisResult context)
        {
            StdFunction std = getStdFunction(expr.getClass());
            if (std == null) {
                return false;
            }

            PolarsScalarFunction function = (PolarsScalarFunction) expr;
            switch (std) {
                case ISNULL:
                    return isNull(function.getArguments().get(0), context);
                case NOT:
                    return isFalse(function.getArguments().get(0), context);
                default:
                    return false;
            }
        }

        /**
         * Folds only annotated calls whose every argument carries a constant. Leaves and
         * zero-argument calls are skipped, and the first non-constant argument aborts folding.
         */
        private void tryConstantFolding(AnalysisResult result)
        {
            if (result.getArgs() == null || result.getArgs().size() == 0) {
                return;
            }
            List<ConstantExpression> args = new ArrayList<>();
            for (AnalysisResult arg : result.getArgs()) {
                // 只要有一个不是constant, 退出
                if (arg.constant == null) {
                    args = null;
                    break;
                }
                args.add(arg.constant);
            }
            if (args != null) {
                StdFunction std = getStdFunction(result.rowExpression.getClass());
                if (std != null) {
                    // The argument constants are passed in argument order. An empty Optional means
                    // the function cannot fold these inputs, and the node keeps its current facts.
                    ConstantExpression c = std.evalConstant(args.toArray(new ConstantExpression[0]))
                            .orElse(null);
                    if (c != null) {
                        result.setConstant(c);
                    }
                }
            }
        }

        /**
         * Every node passes through here, so folding runs bottom-up: a child's constant is set
         * before its parent tries to fold.
         */
        @Override
        public AnalysisResult process(RowExpression expression, AnalysisResult context)
        {
            AnalysisResult ret = expression.accept(this, context);
            tryConstantFolding(ret);
            return ret;
        }

        /**
         * Top-level entry; the null context marks that no lambda encloses the expression.
         */
        @Override
        public AnalysisResult process(RowExpression expression)
        {
            return process(expression, null);
        }
    }

    /**
     * Analysis node mirroring one expression. It reports the wrapped expression's type and field
     * type, and accept throws, so it cannot itself be visited.
     */
    static class AnalysisResult
            implements RowExpression
    {
        /**
         * args is null only for leaves built by the one-argument constructor; otherwise it is an
         * immutable list parallel to the function's arguments.
         */
        RowExpression rowExpression;
        List<AnalysisResult> args;

        AnalysisResult optimized = null; // 不为null，意味着任一个strong属性为true都可以推出
        AnalysisResult lambdaBody = null; // 不为null，意味着表达式是一个lambda函数

        /**
         * A true flag is a proven fact and false means unknown. The setters only raise flags;
         * cloneStrongFromOptimized can also lower them.
         */
        boolean strongIsNull = false;
        boolean strongIsNotNull = false;
        boolean strongIsTrue = false;
        boolean strongIsFalse = false;

        ConstantExpression constant = null;

        /**
         * Leaf constructor: a scalar function may be wrapped here only if it has no arguments.
         */
        AnalysisResult(RowExpression rowExpression)
        {
            this.rowExpression = rowExpression;
            if (rowExpression instanceof PolarsScalarFunction) {
                Preconditions.checkArgument(((PolarsScalarFunction) rowExpression).getArguments().size() == 0);
            }
        }

        /**
         * Argument results must match the function's argument count one for one.
         */
        AnalysisResult(PolarsScalarFunction rowExpression, List<AnalysisResult> originArgs)
        {
            this.rowExpression = rowExpression;
            this.args = ImmutableList.copyOf(originArgs);
            // 检查参数个数是否一致
            Preconditions.checkArgument(args.size() == rowExpression.getArguments().size());
        }

        /**
         * Starting from the current node, generate equivalent but more optimized expression
         */
        private RowExpression extractOptimized()
        {
            // A replacement wins and is followed recursively; for example, if(true, a, b) points
            // at a's result and returns whatever a extracts to.
            if (optimized != null) {
                return optimized.extractOptimized();
            }
            // input, constant or variable reference
            if (args == null) {
                return rowExpression;
            }

            // Arguments are rebuilt from their own simplified forms before this node is rebuilt
            // around them.
            List<RowExpression> newArgs = args.stream()
                    .map(AnalysisResult::extractOptimized)
                    .collect(Collectors.toList());

            if (lambdaBody != null) {
                throw new UnsupportedOperationException();
            }

            // A zero-argument call is returned as is; otherwise replaceArguments builds a new call
            // over the simplified arguments.
            if (getArgs().size() == 0) {
                return rowExpression;
            }
            return ((PolarsScalarFunction) rowExpression).replaceArguments(newArgs);
        }

        /**
         * The replacement must not be this node. Its facts are copied at this moment, so it should
         * already be fully analysed.
         */
        public void setOptimized(AnalysisResult optimized)
        {
            Objects.requireNonNull(optimized, "optimized is null");
            Preconditions.checkArgument(this != optimized);
            this.optimized = optimized;
            cloneStrongFromOptimized();
        }

        /**
         * Overwrites all four flags and the constant, which clears any fact set earlier on this
         * node.
         */
        public void cloneStrongFromOptimized()
        {
            Preconditions.checkArgument(this.optimized != null);
            this.strongIsNull = optimized.strongIsNull;
            this.strongIsNotNull = optimized.strongIsNotNull;
            this.strongIsTrue = optimized.strongIsTrue;
            this.strongIsFalse = optimized.strongIsFalse;
            this.constant = optimized.constant;
        }

        public List<AnalysisResult> getArgs()
        {
            return args;
        }

        public AnalysisResult setRowExpression(RowExpression rowExpression)
        {
            this.rowExpression = rowExpression;
            return this;
        }

        public AnalysisResult setStrongIsNull()
        {
            this.strongIsNull = true;
            return this;
        }

        public AnalysisResult setStrongIsNotNull()
        {
            this.strongIsNotNull = true;
            return this;
        }

        /**
         * Also stores a true constant of this node's type; setConstant then sets strongIsNotNull
         * and, for a boolean type, strongIsTrue again.
         */
        public AnalysisResult setStrongIsTrue()
        {
            this.strongIsTrue = true;
            setConstant(new ConstantExpression(true, rowExpression.getType()));
            return this;
        }

        public AnalysisResult setStrongIsFalse()
        {
            this.strongIsFalse = true;
            setConstant(new ConstantExpression(false, rowExpression.getType()));
            return this;
        }

        /**
         * A null constant sets strongIsNull; a non-null one sets strongIsNotNull and, for a
         * boolean type, the flag matching its value. For example, constant false of a boolean type
         * yields strongIsNotNull and strongIsFalse. Existing flags are never cleared here.
         */
        public AnalysisResult setConstant(ConstantExpression constant)
        {
            this.constant = constant;
            if (constant.isNull()) {
                this.strongIsNull = true;
            }
            else {
                this.strongIsNotNull = true;
            }
            if (!constant.isNull()) {
                if (DataTypes.isBool(constant.getType())) {
                    if ((Boolean) constant.getValue()) {
                        this.strongIsTrue = true;
                    }
                    else {
                        this.strongIsFalse = true;
                    }
                }
            }
            return this;
        }

        @Override
        public DataType getType()
        {
            return rowExpression.getType();
        }

        @Override
        public FieldType getFieldType()
        {
            return rowExpression.getFieldType();
        }

        @Override
        public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString()
        {
            // Calls extractOptimized, so printing a node whose lambda was not removed throws.
            return String.format("[optimized] %s , [origin] %s", extractOptimized(), rowExpression);
        }
    }
}
