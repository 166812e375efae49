/*
 * Contract for a column whose methods emit bytecode that reads the row chosen by an int variable.
 * isNull defaults to constant false, so only columns that override it can report nulls.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

public interface CDataColumn {
    DataType getType();

    default BytecodeExpression isNull(Variable row) {
        return BytecodeExpressions.constantBoolean(false);
    }

    BytecodeExpression getValue(Variable row);
}
