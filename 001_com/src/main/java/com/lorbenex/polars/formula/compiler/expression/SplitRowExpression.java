/*
 * Wraps one RowExpression in a function node that stands in for it. getArguments exposes the
 * wrapped expression as the only argument, and the node's type and its equality and hashing follow
 * that expression alone. Rebuilding through replaceArguments keeps the wrapper around the new
 * argument. doCompile throws unconditionally, so the wrapper has to be removed before code
 * generation.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;

import java.util.List;
import java.util.Objects;

/**
 * 分片 RowExpression，不参与编译过程。
 */
public class SplitRowExpression extends PolarsScalarFunction {
    private final RowExpression originalExpression;

    public SplitRowExpression(RowExpression originalExpression) {
        this.originalExpression = originalExpression;
    }

    public RowExpression getOriginalExpression() {
        return originalExpression;
    }

    @Override
    public ImmutableList<RowExpression> getArguments() {
        return ImmutableList.of(originalExpression);
    }

    @Override
    public RowExpression replaceArguments(List<RowExpression> arguments) {
        // Exactly one replacement argument is allowed, matching getArguments. The result is a new
        // wrapper, and this one is left unchanged.
        Preconditions.checkArgument(arguments.size() == 1, "%s must have one argument", this);
        return new SplitRowExpression(arguments.get(0));
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        throw new UnsupportedOperationException("Can't support SlicedRowExpression in it's doCompile method");
    }

    @Override
    public DataType getType() {
        return originalExpression.getType();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SplitRowExpression that = (SplitRowExpression) o;
        // Two wrappers are equal when their wrapped expressions are equal, so wrappers around
        // equal trees collapse together in hash-based collections.
        return Objects.equals(originalExpression, that.originalExpression);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(originalExpression);
    }


    @Override
    public String toString() {
        return String.format("SliceRowExpression(%s)", getOriginalExpression().toString());
    }
}
