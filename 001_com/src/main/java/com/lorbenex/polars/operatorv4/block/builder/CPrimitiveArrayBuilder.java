/*
 * Writable column over a primitive array local. Each value write first grows the array so the
 * cursor index fits, then stores the element. The growth helper takes an int[], so the array is an
 * int array. Nulls leave the array untouched, and reset swaps in a new eight-slot array.
 */
package com.lorbenex.polars.operatorv4.block.builder;

import com.lorbenex.polars.operatorv4.block.CPrimitiveArrayDataColumn;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import it.unimi.dsi.fastutil.ints.IntArrays;

public class CPrimitiveArrayBuilder extends CPrimitiveArrayDataColumn implements CDataColumnBuilder {
    CPrimitiveArrayBuilder(DataType type, Variable primitiveArray) {
        super(type, primitiveArray);
    }

    /**
     * fastutil's grow returns the same array when it already has cursor + 1 slots. Otherwise it
     * returns a larger copy that keeps all entries. For example, length 8 with cursor 8 needs 9
     * slots, so a bigger array comes back.
     */
    public static int[] ensureCapacity(int[] arr, int cursor) {
        return IntArrays.grow(arr, cursor + 1, arr.length);
    }

    @Override
    public BytecodeBlock setValue(Variable cursor, BytecodeExpression value) {
        // The grown array is assigned back before the store, because grow may return a new array
        // object. The static helper is resolved on this class's type.
        return new BytecodeBlock()
                .append(this.primitiveArray.set(BytecodeExpressions.invokeStatic(
                        ParameterizedType.type(this.getClass()), "ensureCapacity", this.primitiveArray.getType(), ImmutableList.of(this.primitiveArray, cursor)
                )))
                .append(primitiveArray.setElement(cursor, value));
    }

    @Override
    public BytecodeBlock setNull(Variable cursor) {
        // Emits nothing. A null row is recorded by a wrapping nullable column, and the array is
        // not grown for it.
        return new BytecodeBlock();
    }

    @Override
    public BytecodeBlock reset() {
        return new BytecodeBlock().append(primitiveArray.set(BytecodeExpressions.newArray(primitiveArray.getType(), 8)));
    }
}
