/*
 * Wraps a column with a SimpleBitSet local whose set bits mark null rows. isNull calls the
 * bitset's get with the row. Value reads go to the inner column unchanged, so a null row still
 * yields whatever the inner column holds at that index.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

public class CNullableDataColumn implements CDataColumn {
    public final CDataColumn inner;
    public final Variable bitset;
    public final DataType type;

    public CNullableDataColumn(DataType type, Variable bitset, CDataColumn inner) {
        this.type = type;
        this.inner = inner;
        // The bitset variable must be declared exactly as SimpleBitSet, because isNull invokes get
        // on it by name.
        Preconditions.checkArgument(bitset.getType().equals(ParameterizedType.type(SimpleBitSet.class)));
        this.bitset = bitset;
    }

    @Override
    public DataType getType() {
        return type;
    }

    @Override
    public BytecodeExpression isNull(Variable row) {
        return bitset.invoke("get", boolean.class, row);
    }

    @Override
    public BytecodeExpression getValue(Variable row) {
        return inner.getValue(row);
    }
}
