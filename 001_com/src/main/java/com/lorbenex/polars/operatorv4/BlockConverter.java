package com.lorbenex.polars.operatorv4;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.operatorv4.block.CBlock;
import com.lorbenex.polars.operatorv4.block.CDataColumn;
import com.lorbenex.polars.operatorv4.block.CNullableDataColumn;
import com.lorbenex.polars.operatorv4.block.CPrimitiveArrayDataColumn;
import com.lorbenex.polars.operatorv4.block.builder.CBlockBuilder;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.ArrayList;
import java.util.List;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.newArray;
import static io.airlift.bytecode.expression.BytecodeExpressions.newInstance;

/**
 * Moves blocks between their runtime form and the column variables of generated code. Like
 * CBlockBuilder, only int columns and nullable wrappers of them are handled.
 */
public final class BlockConverter {

    private BlockConverter() {
    }

    /**
     * Appends to body the code that unpacks the block variable into one variable per column (an
     * int array, plus a null bitset for nullable columns) and returns the columns over them.
     */
    public static CBlock convert(CompilerContext ctx, BytecodeBlock body, Variable block, List<DataType> types) {
        Variable rowSize = ctx.createTempVariable("rowSize", int.class);
        body.append(rowSize.set(block.invoke("getRowSize", int.class)));
        List<CDataColumn> columns = new ArrayList<>();
        for (int col = 0; col < types.size(); col++) {
            BytecodeExpression column = block.invoke("getDataColumn", DataColumn.class, constantInt(col));
            columns.add(types.get(col).accept(new AbstractDataTypeVisitor<CDataColumn, BytecodeExpression>() {
                @Override
                public CDataColumn visitInt(IntDataType dataType, BytecodeExpression dataColumn) {
                    Variable arr = ctx.createTempVariable("arr", int[].class);
                    body.append(arr.set(invokeStatic(BlockConverter.class, "intArray", int[].class, dataColumn)));
                    return new CPrimitiveArrayDataColumn(dataType, arr);
                }

                @Override
                public CDataColumn visitNullable(NullableDataType dataType, BytecodeExpression dataColumn) {
                    Variable bitset = ctx.createTempVariable("nulls", SimpleBitSet.class);
                    body.append(bitset.set(invokeStatic(BlockConverter.class, "nullBitSet", SimpleBitSet.class, dataColumn)));
                    CDataColumn inner = dataType.getInnerDataType().accept(this, dataColumn);
                    return new CNullableDataColumn(dataType, bitset, inner);
                }
            }, column));
        }
        return new CBlock(rowSize, columns);
    }

    /**
     * Appends to body the code that wraps the builder's current rows into a new block and returns
     * the variable holding it. The builder's arrays are handed over, so it must be reset afterwards.
     */
    public static Variable convert(CompilerContext ctx, BytecodeBlock body, CBlockBuilder builder) {
        List<CDataColumn> dataColumns = builder.getDataColumns();
        Variable rowSize = builder.getRowSize();
        Variable columns = ctx.createTempVariable("columns", DataColumn[].class);
        body.append(columns.set(newArray(columns.getType(), dataColumns.size())));
        for (int col = 0; col < dataColumns.size(); col++) {
            body.append(columns.setElement(col, toDataColumn(ctx, dataColumns.get(col), rowSize)));
        }
        Variable block = ctx.createTempVariable("block", Block.class);
        body.append(block.set(newInstance(SimpleBlock.class, rowSize, columns)));
        return block;
    }

    private static BytecodeExpression toDataColumn(CompilerContext ctx, CDataColumn column, Variable rowSize) {
        if (column instanceof CNullableDataColumn) {
            CNullableDataColumn nullable = (CNullableDataColumn) column;
            return newInstance(NullableDataColumn.class, ImmutableList.of(DataColumn.class, SimpleBitSet.class, int.class, DataType.class),
                    toDataColumn(ctx, nullable.inner, rowSize), nullable.bitset, rowSize, ctx.constant(nullable.type, DataType.class));
        }
        if (column instanceof CPrimitiveArrayDataColumn) {
            CPrimitiveArrayDataColumn array = (CPrimitiveArrayDataColumn) column;
            return newInstance(IntArrayDataColumn.class, ImmutableList.of(int[].class, int.class, DataType.class),
                    array.primitiveArray, rowSize, ctx.constant(array.type, DataType.class));
        }
        throw new UnsupportedOperationException(column.getClass().getSimpleName());
    }

    /**
     * Called from generated code. The int values of a column, null rows included; the backing array
     * itself when the column holds one, else a copy.
     */
    @UsedByGeneratedCode
    public static int[] intArray(DataColumn column) {
        if (column instanceof NullableDataColumn) {
            column = ((NullableDataColumn) column).getInner();
        }
        if (column instanceof IntArrayDataColumn) {
            return ((IntArrayDataColumn) column).getDataUnsafe();
        }
        int[] values = new int[column.rowSize()];
        for (int row = 0; row < values.length; row++) {
            values[row] = column.isNull(row) ? 0 : column.getInt(row);
        }
        return values;
    }

    /**
     * Called from generated code. The null rows of a column as a bitset.
     */
    @UsedByGeneratedCode
    public static SimpleBitSet nullBitSet(DataColumn column) {
        if (column instanceof NullableDataColumn) {
            return ((NullableDataColumn) column).getDataUnsafe();
        }
        SimpleBitSet nulls = new SimpleBitSet();
        for (int row = 0; row < column.rowSize(); row++) {
            if (column.isNull(row)) {
                nulls.set(row);
            }
        }
        return nulls;
    }
}
