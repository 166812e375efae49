/*
 * Read-only view of one typed value in generated code: one expression gives the value and another
 * gives whether it is null.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.expression.BytecodeExpression;

public interface CValue {
    DataType getType();

    BytecodeExpression getValue();

    BytecodeExpression isNull();
}
