package com.solberix.adapt.model;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.utils.CloseUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Optional;

/**
 * Walks the rows of a block stream one at a time. Only the current block is held; getRow reads
 * the row that the last successful next() moved to.
 */
public class PolarsStreamIterator {
    private final BlockIteratorHandler handler;
    private final BlockMeta blockMeta;
    private final Row row = new Row();
    private BlockDataModel current;
    private int rowIndex = -1;

    public PolarsStreamIterator(BlockIteratorHandler handler, BlockMeta blockMeta) {
        this.handler = handler;
        this.blockMeta = blockMeta;
    }

    public void open() {
        handler.open();
    }

    /**
     * Moves to the next row, fetching blocks as needed; empty blocks are skipped.
     *
     * @return false once the stream has no more rows
     */
    public boolean next() {
        if (current != null && rowIndex + 1 < current.getRowSize()) {
            rowIndex++;
            return true;
        }
        while (handler.nextBlock()) {
            Optional<Block> block = handler.getCurrentBlock().get();
            if (block.isPresent() && block.get().getRowSize() > 0) {
                current = new BlockDataModel(Collections.singletonList(block.get()), blockMeta);
                rowIndex = 0;
                return true;
            }
        }
        current = null;
        return false;
    }

    public Row getRow() {
        return row;
    }

    public void close() {
        current = null;
        CloseUtils.closeSafety(handler);
    }

    /**
     * The current row; its values change with every next().
     */
    public class Row {

        public boolean getBoolean(int col) {
            return current.getBoolean(rowIndex, col);
        }

        public int getInt(int col) {
            return current.getInt(rowIndex, col);
        }

        public long getLong(int col) {
            return current.getLong(rowIndex, col);
        }

        public float getFloat(int col) {
            return current.getFloat(rowIndex, col);
        }

        public double getDouble(int col) {
            return current.getDouble(rowIndex, col);
        }

        public String getString(int col) {
            return current.getString(rowIndex, col);
        }

        public Date getDate(int col) {
            return current.getDate(rowIndex, col);
        }

        public Time getTime(int col) {
            return current.getTime(rowIndex, col);
        }

        public Timestamp getTimestamp(int col) {
            return current.getTimestamp(rowIndex, col);
        }

        public Object getObject(int col) {
            return current.getObject(rowIndex, col);
        }
    }
}
