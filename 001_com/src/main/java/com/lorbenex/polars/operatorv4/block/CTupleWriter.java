/*
 * Write-side counterpart of CTuple. It holds one CValueWriter per column and routes each write by
 * column index. Each write returns the bytecode block that performs it. The writers are copied
 * into an immutable list, so column positions stay fixed.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.List;

public final class CTupleWriter {
    final ImmutableList<CValueWriter> values;

    public CTupleWriter(List<CValueWriter> values) {
        this.values = ImmutableList.copyOf(values);
    }

    public BytecodeBlock writeValue(int col, BytecodeExpression value) {
        return this.values.get(col).writeValue(value);
    }

    public BytecodeBlock writeNull(int col) {
        // Throws whatever the chosen writer throws when it cannot hold a null, for example a
        // CSimpleVariableWriter built without a null flag.
        return this.values.get(col).writeNull();
    }

    public int getColSize() {
        return values.size();
    }

    public DataType getType(int col) {
        return this.values.get(col).getType();
    }

}
