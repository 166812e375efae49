/*
 * Base class for low-cardinality row functions that compile to bytecode calling a Java run method
 * on this very instance. A subclass supplies run(LowCardinality, int); setArguments stores the
 * argument list once and looks that method up by reflection. doCompile then emits code that pushes
 * this object as a bound constant, pushes the compiled low-card input for argument 0, invokes run
 * and marks the result as never null.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;

public abstract class LowCardUdfFunction extends PolarsScalarFunction {
    protected DataType returnType;
    /**
     * Null until setArguments or replaceArguments stores a list.
     */
    private List<RowExpression> arguments = null;
    /**
     * Filled only by setArguments, and doCompile invokes it, so setArguments must run before
     * compiling.
     */
    private Method runMethod = null;

    /**
     * getMethod finds only public methods, so an override must be declared public to be found, as
     * LowCardStringEq's is.
     */
    abstract boolean run(LowCardinality value, int row);

    public LowCardUdfFunction(DataType returnType) {
        this.returnType = returnType;
    }

    @Override
    public RowExpression replaceArguments(List<RowExpression> arguments) {
        // Mutates and returns this same instance; runMethod is left as it was.
        this.arguments = arguments;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LowCardUdfFunction that = (LowCardUdfFunction) o;
        // Instances are equal only when they have the same class, return type, arguments and
        // resolved run method.
        return Objects.equals(returnType, that.returnType) && Objects.equals(arguments, that.arguments) && Objects.equals(runMethod, that.runMethod);
    }

    @Override
    public int hashCode() {
        return Objects.hash(returnType, arguments, runMethod);
    }

    @Override
    public final ImmutableList<RowExpression> getArguments() {
        return ImmutableList.copyOf(arguments);
    }

    public final LowCardUdfFunction setArguments(List<RowExpression> args) throws NoSuchMethodException {
        // One-shot: a second call, or a call after replaceArguments, throws.
        if (arguments != null) {
            throw new IllegalStateException("arguments is not null");
        }
        this.arguments = args;
        // Looked up on the runtime class, so the emitted call resolves to the subclass's override.
        this.runMethod = this.getClass().getMethod("run", LowCardinality.class, int.class);
        return this;
    }

    Logger LOGGER = LoggerFactory.getLogger(LowCardUdfFunction.class);

    @Override
    public final BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        Objects.requireNonNull(this.returnType, "returnType is null");
        Objects.requireNonNull(this.arguments, "arguments is null");
        // 现在只支持字典字段和常量字符串值的判断, 例如 field = "1"
        BytecodeBlock ret = new BytecodeBlock();
        // Pushes this instance, bound through the call-site binder, as the receiver of run.
        ret.append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), this, this.getClass()));
        // Argument 0 is peeled through casts and split expressions down to the field; anything
        // else yields null and fails the next check.
        InputReferenceExpression input = MatcherUtil.matchLowCardFieldExtend(arguments.get(0));
        Objects.requireNonNull(input, "input is null");
        ret.append(compiler.getInputCompiler().compileLowCardInputReference(input, context));
        ret.invokeVirtual(runMethod);
        // run returns a plain boolean, so the result is never null.
        ret.append(context.getWasNull().set(constantBoolean(false)));
        return ret;
    }

    @Override
    public final DataType getType() {
        return this.returnType;
    }
}
