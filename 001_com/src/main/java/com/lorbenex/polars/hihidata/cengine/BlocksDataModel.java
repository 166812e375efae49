/*
 * Block-backed data model in which compareValue maps each logical row through rowsMapping to a
 * packed pair of block index and row-in-block. It compares the two cells with one shared
 * CompareDataColumnVisitor, and object reads go through HiBlockColumnObjectGetterCreator.
 */
package com.lorbenex.polars.hihidata.cengine;

import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockColumnObjectGetterCreator;
import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockDataModel;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BlocksDataModel extends BlockDataModel {

    /**
     * One instance per model; compare overwrites its fields on every call, so each result belongs
     * only to the call that set them.
     */
    private final CompareDataColumnVisitor comparator = new CompareDataColumnVisitor();

    public BlocksDataModel(@NotNull List<Block> blockList, @NotNull BlockMeta blockMeta) {
        super(blockList, blockMeta);
    }

    /**
     * @param column col
     * @param row1   rowNum before compare
     */
    @Override
    public int compareValue(int column, int row1, int row2) {
        // The high part of each packed pair selects which block's column to read, and the low part
        // is the row inside that block.
        long pos1 = rowsMapping.getLong(row1);
        long pos2 = rowsMapping.getLong(row2);
        DataColumn column1 = this.columns[column].get(IntIntPair.decodeFirst(pos1));
        DataColumn column2 = this.columns[column].get(IntIntPair.decodeFirst(pos2));
        // The type comes from the column's metadata, so both cells are compared under the same
        // type even when they sit in different blocks.
        DataType dataType = blockMeta.get(column).getFieldType().getDataType();
        return comparator.compare(column1, column2, dataType, IntIntPair.decodeSecond(pos1), IntIntPair.decodeSecond(pos2));
    }

    @NotNull
    @Override
    protected BlockColumnObjectGetterCreator getObjectCreator() {
        return new HiBlockColumnObjectGetterCreator();
    }

    @Override
    public long getRetainedSize() {
        return super.getRetainedSize();
    }
}
