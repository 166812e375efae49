/*
 * Accumulates blocks column by column: each column index keeps a list holding that column's
 * DataColumn from every added block, and blocksRow keeps each block's row count under the same
 * block id. Blocks are rebuilt on demand by taking one entry from each list, and removeBlock hands
 * a block back while freeing its slots. Retained size is tracked incrementally from the added
 * columns plus the object's own shallow size.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import org.openjdk.jol.info.ClassLayout;

public class BlocksArray implements KnownSize {
    /**
     * Shallow size of this object from JOL's class layout; the column contents are counted
     * separately through blocksRetainedSize.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(BlocksArray.class).instanceSize();
    protected final FieldType[] types;
    protected final ObjectArrayList<DataColumn>[] columns;
    protected int allRowSize = 0;
    protected long[] positions = null;
    private long blocksRetainedSize = 0;
    /**
     * Read only when there are no columns; otherwise getBlockCount uses the size of the first
     * column list.
     */
    private int blockCount = 0;
    private IntArrayList blocksRow = new IntArrayList();

    public BlocksArray(FieldType[] types) {
        this.types = types;
        this.columns = new ObjectArrayList[types.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ObjectArrayList<>(1024);
        }
    }

    public final int getAllRowSize() {
        return this.allRowSize;
    }

    /**
     * With columns, the count is the length of column 0's list, so a removed block still counts
     * because its slot is nulled rather than deleted.
     */
    public final int getBlockCount() {
        return columns.length == 0 ? blockCount : columns[0].size();
    }

    public final int getRowCountOfBlock(int blockId) {
        return blocksRow.getInt(blockId);
    }

    public final int getColumnCount() {
        return columns.length;
    }

    public final ObjectArrayList<DataColumn> getColumnList(int col) {
        return this.columns[col];
    }

    public final ObjectArrayList<DataColumn>[] getColumnLists() {
        return columns;
    }

    public final FieldType[] getTypes() {
        return types;
    }

    public final FieldType getType(int col) {
        return this.types[col];
    }

    /**
     * Returns the first block's column only; checkState requires at least one row to have been
     * added.
     */
    public final DataColumn getColumn(int col) {
        Preconditions.checkState(allRowSize > 0);
        ObjectArrayList<DataColumn> list = this.getColumnList(col);
        return list.get(0);
    }


    public void addBlock(Block block) {
        Preconditions.checkArgument(block.getColumnSize() == this.columns.length);
        addBlock(block.getDataColumns(), block.getRowSize());
    }

    /**
     * Row total, block count, per-block rows and retained size are updated together, so each block
     * id maps to one entry in every list.
     */
    public void addBlock(DataColumn[] dataColumns, int rowSize) {
        Preconditions.checkArgument(dataColumns.length == this.columns.length);
        this.allRowSize += rowSize;
        this.blockCount += 1;
        blocksRow.add(rowSize);
        for (int i = 0; i < columns.length; i++) {
            this.columns[i].add(dataColumns[i]);
            this.blocksRetainedSize += dataColumns[i].getRetainedSize();
        }
    }

    public int getInt(int blockId, int rowId, int col) {
        return columns[col].get(blockId).getInt(rowId);
    }

    public Block getBlock(int blockId) {
        if (this.columns.length == 0) {
            // Zero-column blocks carry their row count explicitly, since there is no column to
            // read it from.
            return new SimpleBlock(blocksRow.getInt(blockId), new DataColumn[0]);
        }
        DataColumn[] dataColumns = new DataColumn[this.columns.length];
        for (int col = 0; col < this.columns.length; col++) {
            dataColumns[col] = this.columns[col].get(blockId);
        }
        return new SimpleBlock(dataColumns);
    }

    public ObjectArrayList<Block> getAllBlocks() {
        ObjectArrayList<Block> blocks = new ObjectArrayList<Block>();
        for (int i = 0; i < getBlockCount(); i++) {
            blocks.add(getBlock(i));
        }
        return blocks;
    }

    /**
     * Slots are set to null rather than removed, so later block ids keep their positions;
     * allRowSize, blockCount and blocksRow stay as they were.
     */
    public Block removeBlock(int blockId) {
        DataColumn[] dataColumns = new DataColumn[columns.length];
        for (int col = 0; col < columns.length; col++) {
            dataColumns[col] = columns[col].get(blockId);
            columns[col].set(blockId, null);
            this.blocksRetainedSize -= dataColumns[col].getRetainedSize();
        }
        return new SimpleBlock(blocksRow.getInt(blockId), dataColumns);
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + this.blocksRetainedSize;
    }

    public void clear() {
        for (ObjectArrayList<DataColumn> column : columns) {
            column.clear();
            // trim shrinks each list's backing array after clearing, releasing the array space
            // held for earlier blocks and not only the references.
            column.trim();
        }
        allRowSize = 0;
        blocksRetainedSize = 0;
        blockCount = 0;
        blocksRow.clear();

    }

    @Override
    public String toString() {
        return String.format(
                "blockCount=%s, allRowSize=%s, retainedBytes=%s",
                getBlockCount(),
                getAllRowSize(),
                getRetainedSize()
        );
    }
}
