/*
 * Appends an INT row-number column to each source block, continuing the numbering across blocks
 * from a start value, then selects the output columns by index. The new column goes after all
 * source columns, so with n source columns, index n in outputs refers to it.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * 为每行追加行号列，再按 outputs 选取输出列
 */
public class WindowRowNumOperator extends Operator {
    /**
     * Next number to write, carried across blocks. With start 1 and blocks of 3 and 2 rows, the
     * numbers are 1 to 3, then 4 and 5.
     */
    private int rowNum;

    /**
     * This class keeps its own block here, and getCurrentBlock reads this field.
     */
    private Block currentBlock = null;

    private final int[] outputs;

    public WindowRowNumOperator(@Nullable BlockIterator<Context> source, int[] outputs, int start) {
        super(source);
        this.outputs = outputs;
        this.rowNum = start;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return () -> Optional.ofNullable(currentBlock);
    }

    @Override
    public boolean nextBlock(Context context) {
        if (!source.nextBlock(context)) {
            // Cleared at end of input, so getCurrentBlock then yields an empty Optional.
            currentBlock = null;
            return false;
        } else {
            Block block = source.getCurrentBlock(context).get().get();
            int rowSize = block.getRowSize();
            DataColumnBuilder builder = DataColumnCreator.create(DataTypes.INT);
            for (int i = 0; i < rowSize; i++) {
                builder.writeInt(rowNum++);
            }
            DataColumn newColumn = builder.build();
            // The row-number column is placed last, after every source column, before outputs
            // picks columns from the combined array.
            DataColumn[] dataColumns = ArrayUtils.concat(block.getDataColumns(), newColumn);
            currentBlock = new SimpleBlock(rowSize, ArrayUtils.pick(dataColumns, outputs));
            return true;
        }
    }
}
