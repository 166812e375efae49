/*
 * Column backed by a primitive array local. Reading a row emits an array element load at that
 * index. isNull keeps the inherited constant false.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

public class CPrimitiveArrayDataColumn implements CDataColumn {
    public final Variable primitiveArray;
    public final DataType type;

    public CPrimitiveArrayDataColumn(DataType type, Variable primitiveArray) {
        this.type = type;
        this.primitiveArray = primitiveArray;
    }

    @Override
    public DataType getType() {
        return type;
    }

    @Override
    public BytecodeExpression getValue(Variable row) {
        // The only bounds check is the JVM's own, so the row must be below the array's length when
        // the code runs.
        return primitiveArray.getElement(row);
    }
}
