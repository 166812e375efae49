/*
 * Base for compiled scalar function calls: subclasses check, cast and type their arguments through
 * hooks that the constructor runs, then emit bytecode in generateCall. The constructor checks the
 * argument count and the raw argument types, keeps a copy of the raw arguments, stores the cast
 * arguments and lets the subclass set returnType. doCompile will not run until that type is set.
 * Equality, hashing and getArguments all use the cast arguments.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

public abstract class CallFunction extends PolarsScalarFunction {

    /**
     * Sentinel for the first expected size in wrongArgSizeMessage; it prints as "least one"
     * instead of a list of counts.
     */
    protected static final int LEAST_ONE = -1;

    protected DataType returnType;

    protected RowExpression[] arguments;

    private final RowExpression[] originArguments;

    protected CallFunction(RowExpression... arguments) {
        // These hooks run from the superclass constructor, so an override sees subclass instance
        // fields before their initializers have run.
        checkArgSize(arguments);//check args size
        checkArgType(arguments);//check args type before casting
        this.originArguments = arguments.clone();
        this.arguments = castArgType(arguments);
        // This hook gets the raw arguments, not the cast array in this.arguments, and must set
        // returnType or doCompile fails.
        defineReturnType(arguments);
    }


    protected void checkArgSize(RowExpression... arguments) {
    }

    protected void checkArgType(RowExpression... arguments) {
    }

    protected void defineReturnType(RowExpression... arguments) {

    }

    protected RowExpression[] castArgType(RowExpression[] arguments) {
        return arguments;
    }


    /**
     * expectedSize needs at least one element. For example, (0, LEAST_ONE) gives "expect least one
     * parameters but actual found 0", and (3, 1, 2) gives "expect [1, 2] parameters but actual
     * found 3".
     */
    protected String wrongArgSizeMessage(int actualSize, int... expectedSize) {
        String expect = expectedSize[0] == LEAST_ONE ? "least one" : Arrays.toString(expectedSize);
        return wrongArgSizeMessage(actualSize, expect);
    }

    protected String wrongArgSizeMessage(int actualSize, String expect) {
        StringBuilder builder = new StringBuilder();
        String className = this.getClass().getSimpleName();
        builder.append("Function ").append(className).append(": ").append("expect ").append(expect).append(" parameters but actual found ").append(actualSize).append(".");
        return builder.toString();
    }

    /**
     * argIndex is zero-based but printed one-based, so index 0 reads "the 1 parameter".
     */
    protected String wrongArgTypeMessage(int argIndex, DataType actual, String... expectTypeStr) {
        StringBuilder builder = new StringBuilder();
        String className = this.getClass().getSimpleName();
        builder.append("Function ").append(className).append(": ").append("the ").append(argIndex + 1).append(" parameter expect type is ").append(Arrays.toString(expectTypeStr)).append(" but actual found ").append(actual.getName()).append(".");
        return builder.toString();
    }

    @Nullable
    public final FunctionName getFunctionName() {
        return this.getClass().getAnnotation(FunctionName.class);
    }

    @Override
    public final BytecodeNode doCompile(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        Objects.requireNonNull(this.getType(), "return type is null");
        return generateCall(rowExpressionCompiler, context);
    }

    public abstract BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CallFunction that = (CallFunction) o;
        // Only the return type and the cast arguments are compared, not the raw arguments;
        // hashCode uses the same two fields so the two methods stay consistent.
        return Objects.equals(this.returnType, that.returnType) &&
                Arrays.equals(this.arguments, that.arguments);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(returnType);
        result = 31 * result + Arrays.hashCode(arguments);
        return result;
    }

    @Override
    public ImmutableList<RowExpression> getArguments() {
        return ImmutableList.copyOf(arguments);
    }

    public RowExpression[] getOriginArguments() {
        return originArguments;
    }

    /**
     * Elements are compared by identity against the cast arguments, so passing getArguments() back
     * unchanged returns this. Any element that differs builds a new call of the same class from
     * the given list.
     */
    @Override
    public final RowExpression replaceArguments(List<RowExpression> arguments) {
        Preconditions.checkArgument(arguments.size() == this.getArguments().size());
        boolean needReplace = false;
        for (int i = 0; i < arguments.size(); i++) {
            if (this.arguments[i] != arguments.get(i)) {
                needReplace = true;
                break;
            }
        }
        if (needReplace) {
            return RowExpressions.call(this.getClass(), arguments.toArray(new RowExpression[0]));
        }
        return this;
    }

    @Override
    public DataType getType() {
        return this.returnType;
    }

    /**
     * Lowercased simple class name, then each argument followed by a comma; AddFunction over a and
     * b gives "addfunction(a,b,)".
     */
    public String toStringDeprecated() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName().toLowerCase());
        builder.append("(");
        for (RowExpression arg : this.getArguments()) {
            builder.append(arg.toString());
            builder.append(",");
        }
        builder.append(")");
        return builder.toString();
    }

}
