package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

/**
 * A node of a row expression tree: a function call, a constant, an input or a variable reference.
 */
public interface RowExpression {

    DataType getType();

    @Deprecated
    FieldType getFieldType();

    /**
     * The Java type that holds a value of this expression on the bytecode stack.
     */
    default Class<?> getPrimitiveType() {
        return PrimitiveTypeVisitorFactory.getVisitor().process(getType());
    }

    /**
     * Whether the value can be computed once, without any input row.
     */
    default boolean foldable() {
        return false;
    }

    /**
     * Whether evaluating twice on the same input gives the same value.
     */
    default boolean isIdempotent() {
        return true;
    }

    <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context);
}
