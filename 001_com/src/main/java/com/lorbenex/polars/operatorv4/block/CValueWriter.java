/*
 * Write target for one typed value. Each method returns a bytecode block that stores the value or
 * marks it null once that block is appended and executed.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.expression.BytecodeExpression;

public interface CValueWriter {
    DataType getType();

    BytecodeBlock writeValue(BytecodeExpression value);

    BytecodeBlock writeNull();
}
