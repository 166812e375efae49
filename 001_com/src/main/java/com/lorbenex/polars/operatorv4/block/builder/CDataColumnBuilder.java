/*
 * Writable column. On top of CDataColumn's reads, it emits code to store a value or a null at a
 * row and to swap in empty storage.
 */
package com.lorbenex.polars.operatorv4.block.builder;

import com.lorbenex.polars.operatorv4.block.CDataColumn;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

public interface CDataColumnBuilder extends CDataColumn {
    BytecodeBlock setValue(Variable row, BytecodeExpression value);

    BytecodeBlock setNull(Variable row);

    BytecodeBlock reset();
}
