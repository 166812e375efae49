/*
 * Immutable row of CValue entries addressed by column index, used to read one tuple in generated
 * code. It is built either from given values or from a block and a row variable. In the second
 * case every column becomes a cell that reads that row.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.tools.array.ArrayUtils;

import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.ArrayList;
import java.util.List;

public final class CTuple {
    final ImmutableList<CValue> values;

    public CTuple(List<CValue> values) {
        this.values = ImmutableList.copyOf(values);
    }

    public CTuple(Variable currentRow, CBlock block) {
        List<CValue> values = new ArrayList<>();
        // Every cell shares the one row variable, so changing that variable at run time moves the
        // whole tuple to another row.
        block.getDataColumns().forEach(dc -> values.add(new CDataColumnCell(currentRow, dc)));
        this.values = ImmutableList.copyOf(values);
    }

    public DataType getType(int col) {
        return this.values.get(col).getType();
    }

    public CTuple pickFields(int... fields) {
        return new CTuple(ArrayUtils.pick(this.values, fields));
    }

    /**
     * Each accessor looks up the entry by position, and an out-of-range col throws from the list
     * lookup.
     */
    public BytecodeExpression getValue(int col) {
        return this.values.get(col).getValue();
    }

    public BytecodeExpression isNull(int col) {
        return this.values.get(col).isNull();
    }

    public int getColSize() {
        return values.size();
    }
}
