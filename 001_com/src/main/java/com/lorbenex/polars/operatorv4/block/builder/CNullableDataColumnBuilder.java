/*
 * Writable nullable column that records null rows in a SimpleBitSet and delegates value storage to
 * an inner builder. The inner builder is kept in the parent's inner field. The constructor accepts
 * only a CDataColumnBuilder, so the casts back to that type hold.
 */
package com.lorbenex.polars.operatorv4.block.builder;

import com.lorbenex.polars.operatorv4.block.CNullableDataColumn;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

public class CNullableDataColumnBuilder extends CNullableDataColumn implements CDataColumnBuilder {

    CNullableDataColumnBuilder(DataType type, Variable bitset, CDataColumnBuilder inner) {
        super(type, bitset, inner);
    }

    @Override
    public BytecodeBlock setValue(Variable cursor, BytecodeExpression value) {
        // Only the inner column is written. The row's bit is left as it was, and after a reset
        // every bit starts unset.
        return new BytecodeBlock().append(((CDataColumnBuilder)inner).setValue(cursor, value));
    }

    @Override
    public BytecodeBlock setNull(Variable cursor) {
        // Sets the row's bit and also passes the null to the inner column, so both storages see
        // every row. For an int array inner column, that second step emits nothing.
        return new BytecodeBlock().append(bitset.invoke("set", void.class, cursor))
                .append(((CDataColumnBuilder)inner).setNull(cursor));
    }

    @Override
    public BytecodeBlock reset() {
        // A new bitset replaces the old one, together with the inner column's fresh storage, so
        // the bitset already handed on keeps its marks.
        return new BytecodeBlock().append(((CDataColumnBuilder)inner).reset())
                .append(bitset.set(BytecodeExpressions.newInstance(SimpleBitSet.class)));
    }
}
