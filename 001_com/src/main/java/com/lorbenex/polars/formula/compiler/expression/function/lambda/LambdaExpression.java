/*
 * Models a let-style binding: each variable in lambdaArgs is bound to the value at the same index
 * in argValues, and the body is evaluated with those bindings. Code generation goes through the
 * replaceable static lambdaGenerator, which stores each value and its null flag in scope variables
 * before compiling the body. Foldability and idempotency are worked out by visitors that follow
 * bound variables to their values through a LambdaScope and cache the answer on each lambda they
 * reach. unwrapLambdaIfPossible inlines the bindings back into the body when no variable is used
 * more than once.
 */
package com.lorbenex.polars.formula.compiler.expression.function.lambda;

import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitAll;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class LambdaExpression extends PolarsScalarFunction {

    /**
     * The bound variables; entry i pairs with argValues entry i, and the constructor enforces that
     * both lists have the same size.
     */
    private final List<VariableReferenceExpression> lambdaArgs;
    private final List<RowExpression> argValues;
    private final RowExpression body;
    /**
     * Built lazily from the body's type on the first getFieldType call and then reused.
     */
    private FieldType fieldType;
    /**
     * Tri-state cache where null means not yet computed. It is filled by foldable() and also by
     * the visitors when this lambda is nested inside another lambda being checked. isIdempotent
     * below works the same way.
     */
    private Boolean isFoldable = null;
    private Boolean isIdempotent = null;

    public LambdaExpression(List<VariableReferenceExpression> lambdaArgs, List<RowExpression> argValues, RowExpression body) {
        this.lambdaArgs = lambdaArgs;
        this.argValues = argValues;
        Preconditions.checkArgument(lambdaArgs.size() == argValues.size(), "lambdaArgs should have values of same size");
        this.body = body;
    }

    public RowExpression getBody() {
        return body;
    }

    public List<VariableReferenceExpression> getLambdaArgs() {
        return lambdaArgs;
    }

    public List<RowExpression> getArgValues() {
        return argValues;
    }

    /**
     * Returns this when the new body is the same reference, so rewriters can spot a no-op by
     * identity. Otherwise a new lambda is built with the same variables and values.
     */
    public LambdaExpression replaceBody(RowExpression newBody) {
        if (newBody == body) {
            return this;
        }
        return new LambdaExpression(lambdaArgs, argValues, newBody);
    }

    @Override
    public DataType getType() {
        return body.getType();
    }

    @Override
    public FieldType getFieldType() {
        if (fieldType == null) {
            fieldType = FieldTypes.createSimplicity(getType());
        }
        return fieldType;
    }

    /**
     * Only the bound values count as arguments and the body is left out, so callers that work
     * through arguments never reach the body.
     */
    @Override
    public ImmutableList<RowExpression> getArguments() {
        return ImmutableList.copyOf(argValues);
    }

    /**
     * 允许参数替换,但是不允许创建新的lambda参数,所以要求参数的类型和个数都保持一致
     *
     */
    @Override
    public LambdaExpression replaceArguments(List<RowExpression> arguments) {

        // The count must equal the number of lambda variables, and each new value must have
        // exactly the type of the old value at that index because the variables keep their
        // declared types. For example, replacing a LONG value with a DOUBLE one fails the check.
        Preconditions.checkArgument(arguments.size() == lambdaArgs.size(), getClass().getSimpleName() + " replaceArguments 不支持参数个数发生变化");
        ArrayList<RowExpression> args = new ArrayList<>(lambdaArgs.size());
        int size = arguments.size();
        for (int i = 0; i < size; i++) {
            RowExpression expression = arguments.get(i);
            Preconditions.checkArgument(argValues.get(i).getType().equals(expression.getType()), getClass().getSimpleName() + " replaceArguments 不支持参数类型发生变化: " + argValues.get(i).getType() + "->" + expression.getType());
            args.add(expression);
        }
        return new LambdaExpression(lambdaArgs, args, body);
    }

    /**
     * Default generator. For each binding in list order, the value is compiled and stored in a
     * variable named after the lambda variable, and the context's wasNull flag is stored in a
     * companion variable with the suffix WasNull. The body is compiled last. Every value is
     * evaluated before the body, whether or not the body uses it.
     */
    public static LambdaGenerator lambdaGenerator = (rowExpressionCompiler, compilerContext, lambdaArgs, argValues, body) -> {
        Scope scope = compilerContext.getScope();
        BytecodeBlock ret = new BytecodeBlock();
        for (int i = 0; i < lambdaArgs.size(); i++) {
            VariableReferenceExpression lambdaArg = lambdaArgs.get(i);
            RowExpression argValue = argValues.get(i);
            Class<?> primitiveType = lambdaArg.getPrimitiveType();
            // Bindings whose primitive type is void get no variables, and their values are not
            // compiled.
            if (primitiveType.equals(void.class)) {
                continue;
            }
            String varName = lambdaArg.getName();
            Variable value;
            Variable wasNull;
            // If the scope already holds a variable of that name, for example when the same name
            // is bound twice in one scope, the existing pair is reused. Any other
            // IllegalArgumentException fails the precondition.
            try {
                value = scope.declareVariable(primitiveType, varName);
                wasNull = scope.declareVariable(boolean.class, varName + "WasNull");
            } catch (IllegalArgumentException e) {
                Preconditions.checkArgument(e.getMessage().contains("There is already a variable named"));
                value = scope.getVariable(varName);
                wasNull = scope.getVariable(varName + "WasNull");
            }
            // The value is stored first, because the next steps push the wasNull flag and store it
            // in the companion variable.
            ret.append(rowExpressionCompiler.compile(argValue, compilerContext)).putVariable(value)
                    .append(compilerContext.getWasNull()).putVariable(wasNull);
        }
        return ret.append(rowExpressionCompiler.compile(body, compilerContext));
    };

    /**
     * The field is static, so this replaces the generator for every LambdaExpression compiled
     * afterwards.
     */
    public static void lambdaGeneratorRegister(LambdaGenerator generator) {
        lambdaGenerator = generator;
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        return lambdaGenerator.generator(rowExpressionCompiler, compilerContext, lambdaArgs, argValues, body);
    }

    @Override
    public boolean foldable() {
        // Computed once; later calls return the cached answer.
        if (isFoldable != null) {
            return isFoldable;
        }
        // The visitor starts at this lambda, so visitLambdaExpression runs first and walks only
        // the body. A bound value is examined only where a body variable refers to it, so an
        // unused value never affects the result.
        isFoldable = new RowExpressionVisitor<Boolean, Void>() {
            final LambdaScope lambdaScope = new LambdaScope();

            @Override
            public Boolean visitScalarFunction(PolarsScalarFunction function, Void context) {
                // The first non-foldable argument makes the whole call non-foldable, and the loop
                // stops there.
                for (RowExpression arg : function.getArguments()) {
                    if (process(arg) == false) {
                        return false;
                    }
                }
                // The arguments were judged above with lambda variables resolved, so only a
                // function that overrides foldable() itself, such as RAND or NOW, is asked.
                return !overridesFoldable(function) || function.foldable();
            }

            @Override
            public Boolean visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
                // A nested lambda with a cached answer is not walked again.
                if (lambdaExpression.isFoldable != null) {
                    return lambdaExpression.isFoldable;
                }

                // Entering and leaving around the body means its variables resolve to this
                // lambda's values only while the body is visited.
                lambdaScope.enterLambda(lambdaExpression);
                boolean foldable = process(lambdaExpression.body);
                lambdaScope.leaveLambda(lambdaExpression);
                lambdaExpression.isFoldable = foldable;
                return foldable;
            }

            @Override
            public Boolean visitConstant(ConstantExpression constant, Void context) {
                return constant.foldable();
            }

            @Override
            public Boolean visitInputReference(InputReferenceExpression reference, Void context) {
                return reference.foldable();
            }

            @Override
            public Boolean visitVariableReference(VariableReferenceExpression variable, Void context) {
                // A lambda variable is judged by its bound value, so with x bound to a constant, x
                // counts only as foldable as that constant.
                if (lambdaScope.isLambdaVariable(variable)) {
                    return process(lambdaScope.getLambdaValue(variable));
                }
                return variable.foldable();
            }
        }.process(this);
        return isFoldable;
    }

    /**
     * Uses reflection to check whether the public foldable() found for the runtime class is
     * declared somewhere other than PolarsScalarFunction. If the lookup fails, the method is
     * treated as overridden so the function itself is asked.
     */
    private static boolean overridesFoldable(PolarsScalarFunction function) {
        try {
            return function.getClass().getMethod("foldable").getDeclaringClass() != PolarsScalarFunction.class;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    @Override
    public boolean isIdempotent() {
        if (isIdempotent != null) {
            return isIdempotent;
        }
        // Same walk as foldable(), except that every scalar function whose arguments all pass is
        // asked for its own isIdempotent().
        isIdempotent = new RowExpressionVisitor<Boolean, Void>() {
            final LambdaScope lambdaScope = new LambdaScope();

            @Override
            public Boolean visitScalarFunction(PolarsScalarFunction function, Void context) {
                for (RowExpression arg : function.getArguments()) {
                    if (process(arg) == false) {
                        return false;
                    }
                }
                return function.isIdempotent();
            }

            @Override
            public Boolean visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
                if (lambdaExpression.isIdempotent != null) {
                    return lambdaExpression.isIdempotent;
                }
                lambdaScope.enterLambda(lambdaExpression);
                boolean isIdempotent = process(lambdaExpression.body);
                lambdaScope.leaveLambda(lambdaExpression);
                lambdaExpression.isIdempotent = isIdempotent;
                return isIdempotent;
            }

            @Override
            public Boolean visitConstant(ConstantExpression constant, Void context) {
                return constant.isIdempotent();
            }

            @Override
            public Boolean visitInputReference(InputReferenceExpression reference, Void context) {
                return reference.isIdempotent();
            }

            @Override
            public Boolean visitVariableReference(VariableReferenceExpression variable, Void context) {
                if (lambdaScope.isLambdaVariable(variable)) {
                    return process(lambdaScope.getLambdaValue(variable));
                }
                return variable.isIdempotent();
            }
        }.process(this);
        return isIdempotent;
    }

    @Override
    public String toString() {
        // Bindings are written in order, separated by commas; with x bound to a and y to b the
        // result reads Lambda((x=a,y=b) -> {body}).
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lambdaArgs.size(); i++) {
            VariableReferenceExpression lambdaArg = lambdaArgs.get(i);
            RowExpression value = argValues.get(i);
            builder.append(lambdaArg.getName()).append("=").append(value);
            if (i < lambdaArgs.size() - 1) {
                builder.append(",");
            }
        }
        return String.format("Lambda((%s) -> {%s})", builder, body.toString());
    }

    @Override
    public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context) {
        return visitor.visitLambdaExpression(this, context);
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers the variables, values, body and field type, and getFieldType may build
        // and cache the field type during the comparison. hashCode uses the same four parts.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LambdaExpression that = (LambdaExpression) o;
        return Objects.equals(lambdaArgs, that.lambdaArgs) &&
                Objects.equals(argValues, that.argValues) &&
                Objects.equals(body, that.body) &&
                Objects.equals(getFieldType(), that.getFieldType());
    }

    @Override
    public int hashCode() {
        return Objects.hash(lambdaArgs, argValues, body, getFieldType());
    }

    /**
     * Counts how often each of this lambda's variables appears in the body, including inside
     * nested lambdas' values and bodies. If any variable is used more than once, the lambda is
     * kept so its value is not evaluated twice. Otherwise every reference is replaced by its
     * value, the rewritten body is returned and unused values are dropped. For example, x bound to
     * a+1 with body x*2 becomes (a+1)*2, while body x+x stays a lambda.
     */
    public RowExpression unwrapLambdaIfPossible() {
        Object2IntOpenHashMap<VariableReferenceExpression> usedCount = new Object2IntOpenHashMap<>(lambdaArgs.size());
        for (VariableReferenceExpression var : lambdaArgs) {
            usedCount.put(var, 0);
        }
        new RowExpressionVisitAll<Void>() {

            @Override
            public Void visitScalarFunction(PolarsScalarFunction function, Void context) {
                for (RowExpression arg : function.getArguments()) {
                    process(arg);
                }
                return null;
            }

            @Override
            public Void visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
                for (RowExpression arg : lambdaExpression.getArgValues()) {
                    process(arg);
                }
                process(lambdaExpression.getBody(), context);
                return null;
            }

            @Override
            public Void visitVariableReference(VariableReferenceExpression variable, Void context) {
                // Only the keys seeded above are counted; variables that belong to nested lambdas
                // are ignored.
                usedCount.computeIfPresent(variable, (k, v) -> v + 1);
                return null;
            }
        }.process(body);

        for (int c : usedCount.values()) {
            if (c > 1) {
                return this;
            }
        }
        return new RowExpressionRewriter<Void>() {
            @Override
            public RowExpression visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
                // A nested lambda's values are rewritten first and applied through
                // replaceArguments, which keeps its variables and requires the types to stay the
                // same. Its body is rewritten after that.
                List<RowExpression> newArgs = lambdaExpression.getArguments().stream().map(e -> process(e, context)).collect(Collectors.toList());
                if (PolarsScalarFunction.needReplace(lambdaExpression.getArguments(), newArgs)) {
                    lambdaExpression = lambdaExpression.replaceArguments(newArgs);
                }
                RowExpression newBody = process(lambdaExpression.getBody());
                if (newBody != lambdaExpression.getBody()) {
                    lambdaExpression = lambdaExpression.replaceBody(newBody);
                }
                return lambdaExpression;
            }

            @Override
            public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
                // A variable of this lambda is replaced by its value; any other variable is
                // returned unchanged.
                int index = lambdaArgs.indexOf(variable);
                if (index >= 0) {
                    return argValues.get(index);
                }
                return variable;
            }
        }.process(body);
    }

    /**
     * Strategy that emits bytecode for a lambda from its separate parts, passed in without the
     * LambdaExpression object itself.
     */
    public interface LambdaGenerator {
        BytecodeNode generator(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext, List<VariableReferenceExpression> lambdaArgs, List<RowExpression> argValues, RowExpression body);
    }
}
