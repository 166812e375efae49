/*
 * Emits code that fills a block row by row and hands it off in batches. create declares a cursor
 * and one growable column per tuple field in the init block. For each row, callers write every
 * column at the cursor, then call moveNext, then flushIfFull. A flush turns the columns into a
 * block through BlockConverter, passes it to the receiver's receive method, and resets all columns
 * and the cursor. The cursor doubles as the row count, which is why it is stored as rowSize.
 */
package com.lorbenex.polars.operatorv4.block.builder;

import com.lorbenex.polars.operatorv4.BlockConverter;
import com.lorbenex.polars.operatorv4.CompilerContext;
import com.lorbenex.polars.operatorv4.block.CBlock;
import com.lorbenex.polars.operatorv4.block.CTuple;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.ArrayList;
import java.util.List;

public final class CBlockBuilder extends CBlock {

    public CBlockBuilder(Variable cursor, List<CDataColumnBuilder> cdataColumns) {
        super(cursor, ImmutableList.copyOf(cdataColumns));
    }

    /**
     * The cast holds because the only constructor accepts CDataColumnBuilder instances.
     */
    private CDataColumnBuilder dc(int col) {
        return (CDataColumnBuilder) dataColumns.get(col);
    }

    public BytecodeBlock writeValue(int col, BytecodeExpression value) {
        // The write lands at the cursor, which equals the number of rows already committed.
        // moveNext must follow to commit the row.
        return new BytecodeBlock().append(this.dc(col).setValue(this.rowSize, value));
    }

    public BytecodeBlock writeNull(int col) {
        return new BytecodeBlock().append(this.dc(col).setNull(this.rowSize));
    }

    private BytecodeBlock reset() {
        BytecodeBlock ret = new BytecodeBlock();
        // Each column swaps in fresh storage rather than clearing the old storage, so the next
        // batch never writes into the arrays or bitsets that were just passed on.
        for (int col = 0; col < dataColumns.size(); col++) {
            ret.append(dc(col).reset());
        }
        // The cursor is zeroed last, so the next row starts again at index 0.
        ret.append((rowSize.set(BytecodeExpressions.constantInt(0))));
        return ret;
    }

    public BytecodeBlock flush(CompilerContext ctx, BytecodeExpression blockReceiver) {
        BytecodeBlock ret = new BytecodeBlock();
        //noinspection UnnecessaryLocalVariable
        Variable block = BlockConverter.convert(ctx, ret, this);
        ret.append(blockReceiver.invoke("receive", void.class, block));
        ret.append(reset());
        return ret;
    }

    /**
     * Intended to run after each moveNext. At 65535 rows, one more moveNext gives 65536, the
     * condition holds and a flush runs. A trailing batch below the threshold, say 10 rows, stays
     * until flush is called explicitly.
     */
    public BytecodeBlock flushIfFull(CompilerContext ctx, BytecodeExpression blockReceiver) {
        return new BytecodeBlock()
                .append(
                        new IfStatement()
                                .condition(BytecodeExpressions.greaterThanOrEqual(this.rowSize, BytecodeExpressions.constantInt(65536)))
                                .ifTrue(flush(ctx, blockReceiver))
                );
    }

    public BytecodeBlock moveNext() {
        // Commits the current row by advancing the cursor, so the next writes land at the
        // following index.
        return new BytecodeBlock().append(rowSize.increment());
    }


    /**
     * All setup statements are appended to init, which must run once before any per-row code. The
     * builder itself holds only variables.
     */
    public static CBlockBuilder create(CompilerContext ctx, BytecodeBlock init, CTuple tuple) {
        var cursor = ctx.createTempVariable("cursor", int.class);
        init.append(cursor.set(BytecodeExpressions.constantInt(0)));
        List<CDataColumnBuilder> cdataColumns = new ArrayList<>();
        for (int col = 0; col < tuple.getColSize(); col++) {
            // Each column's storage is chosen by visiting its type. Only int and nullable types
            // have cases here.
            cdataColumns.add(tuple.getType(col).accept(new AbstractDataTypeVisitor<CDataColumnBuilder, Void>() {
                @Override
                public CDataColumnBuilder visitInt(IntDataType dataType, Void context) {
                    Variable arr = ctx.createTempVariable("arr", int[].class);
                    // Arrays start at 8 slots and grow on demand when a value is written.
                    init.append(arr.set(BytecodeExpressions.newArray(arr.getType(), 8)));
                    return new CPrimitiveArrayBuilder(dataType, arr);
                }

                @Override
                public CDataColumnBuilder visitNullable(NullableDataType dataType, Void context) {
                    // The inner column is built first by recursing with the same visitor, and the
                    // bitset is then layered on top. A nullable int therefore becomes an int array
                    // plus a bitset.
                    CDataColumnBuilder inner = dataType.getInnerDataType().accept(this, context);
                    var bitset = ctx.createTempVariable("nulls", SimpleBitSet.class);
                    init.append(bitset.set(BytecodeExpressions.newInstance(SimpleBitSet.class)));
                    return new CNullableDataColumnBuilder(dataType, bitset, inner);
                }
            }, null));
        }
        return new CBlockBuilder(cursor, cdataColumns);
    }
}
