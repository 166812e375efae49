/*
 * Base class for expression nodes that apply a function to a list of argument expressions.
 * Subclasses supply the arguments, rebuild themselves from new arguments and emit bytecode. The
 * class derives foldability and idempotence from the arguments, dispatches visitors to
 * visitScalarFunction, and renders itself as text through a private visitor.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.SplitRowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import io.airlift.bytecode.BytecodeNode;

import java.util.List;

public abstract class PolarsScalarFunction implements RowExpression {
    protected PolarsScalarFunction() {
    }

    /**
     * Argument order is positional; getArgument and the formatter both index into this list.
     */
    public abstract ImmutableList<RowExpression> getArguments();

    protected final RowExpression getArgument(int idx) {
        return getArguments().get(idx);
    }

    /**
     * Returns true as soon as any position holds a different object, so callers can keep the
     * existing node when a rewrite returned the very same argument instances.
     */
    public static boolean needReplace(List<RowExpression> origin, List<RowExpression> newArgs) {
        // Both lists must have the same length, because the loop indexes into both.
        Preconditions.checkState(origin.size() == newArgs.size(), "size not match");
        for (int i = 0; i < origin.size(); i++) {
            // Identity comparison, not equals: an argument that is equal but rebuilt as a new
            // object still counts as a change.
            if (origin.get(i) != newArgs.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a list of arguments in the same positional order as getArguments.
     */
    public abstract RowExpression replaceArguments(List<RowExpression> arguments);

    public abstract BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context);

    @Override
    public boolean foldable() {
        // A call folds only when every argument does; a call with no arguments counts as foldable
        // because the loop never runs.
        for (RowExpression argument : getArguments()) {
            if (!argument.foldable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isIdempotent() {
        // Follows the same all-arguments rule as foldable, so a zero-argument call reports itself
        // as idempotent.
        for (RowExpression argument : getArguments()) {
            if (!argument.isIdempotent()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context) {
        return visitor.visitScalarFunction(this, context);
    }

    @Override
    public String toString() {
        // A new formatter is built on each call, which keeps toString free of shared state.
        return new Formatter().process(this);
    }

    /**
     * Renders an expression tree as formula-like text, e.g. CONCATENATE($a,"x") for a call on
     * input field a and a text constant.
     */
    private static class Formatter implements RowExpressionVisitor<String, Void> {
        @Override
        public String visitScalarFunction(PolarsScalarFunction function, Void context) {
            // The name comes from the first @FunctionName value when the function provides one,
            // otherwise from the simple class name.
            String name = null;
            if (function instanceof CallFunction) {
                FunctionName funcName = ((CallFunction) function).getFunctionName();
                if (funcName != null) {
                    name = funcName.value()[0];
                } else {
                    name = function.getClass().getSimpleName();
                }
                // A one-argument call whose name starts with "@cast2" is hidden, and only its
                // argument is printed, so a cast of $a prints as $a.
                if (name.startsWith("@cast2") && function.getArguments().size() == 1) {
                    return process(function.getArguments().get(0));
                }
            } else if (function instanceof SplitRowExpression) {
                name = "SplitRowExpression";
            } else {
                name = function.getClass().getSimpleName();
            }
            StringBuilder builder = new StringBuilder();
            builder.append(name);
            builder.append("(");
            List<RowExpression> args = function.getArguments();
            for (int i = 0; i < args.size(); i++) {
                builder.append(process(args.get(i)));
                if (i < args.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
            return builder.toString();
        }

        @Override
        public String visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
            StringBuilder builder = new StringBuilder();
            builder.append("lambda(");
            List<RowExpression> args = lambdaExpression.getArguments();
            for (int i = 0; i < args.size(); i++) {
                builder.append(process(args.get(i)));
                if (i < args.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
            return builder.toString();
        }

        @Override
        public String visitInputReference(InputReferenceExpression reference, Void context) {
            // Input fields print with a "$" prefix, which sets them apart from variable names
            // printed bare.
            return "$" + reference.getField();
        }

        @Override
        public String visitConstant(ConstantExpression literal, Void context) {
            // Numeric constants print unquoted; every other constant is wrapped in double quotes,
            // and quote characters inside the text are not escaped.
            if (DataTypes.isNumber(literal.getType())) {
                return literal.toString();
            }
            return String.format("\"%s\"", literal.toString());
        }

        @Override
        public String visitVariableReference(VariableReferenceExpression variable, Void context) {
            return variable.getName();
        }
    }

    //-----------
    //deprecated method
    //-----------
    @Override
    @Deprecated
    public FieldType getFieldType() {
        // Wraps the result of getType into a FieldType on every call.
        return FieldTypes.createSimplicity(getType());
    }
}
