/*
 * Exposes one row of a Block as a row that carries a change type, without copying anything. Each
 * getter forwards to the block with the fixed row index and the requested column index. Data types
 * come from the whole block, so every row of that block reports the same types.
 */
package com.lorbenex.polars.lake.data.row;

import com.lorbenex.polars.lake.data.RowType;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * One row of a block, read in place.
 */
public class SimpleBlockRowData implements PolarsRowDataWithRowType {
    private final Block block;
    /**
     * Position of this row inside the block; the index arguments of the getters are column
     * positions within it.
     */
    private final int rowIndex;
    private final RowType rowType;

    public SimpleBlockRowData(Block block, int rowIndex, RowType rowType) {
        this.block = block;
        this.rowIndex = rowIndex;
        this.rowType = rowType;
    }

    @Override
    public RowType getRowType() {
        return rowType;
    }

    @Override
    public DataType[] getDataTypes() {
        // Returns the block's own types rather than types worked out from this row's values.
        return block.getDataTypes();
    }

    @Override
    public boolean isNullAt(int index) {
        return block.isNull(rowIndex, index);
    }

    @Override
    public boolean getBoolean(int index) {
        return block.getBoolean(rowIndex, index);
    }

    @Override
    public int getInt(int index) {
        return block.getInt(rowIndex, index);
    }

    @Override
    public long getLong(int index) {
        return block.getLong(rowIndex, index);
    }

    @Override
    public float getFloat(int index) {
        return block.getFloat(rowIndex, index);
    }

    @Override
    public double getDouble(int index) {
        return block.getDouble(rowIndex, index);
    }

    @Override
    public Date getDate(int index) {
        return block.getDate(rowIndex, index);
    }

    @Override
    public Time getTime(int index) {
        return block.getTime(rowIndex, index);
    }

    @Override
    public Timestamp getTimestamp(int index) {
        return block.getTimestamp(rowIndex, index);
    }

    @Override
    public String getString(int index) {
        return block.getString(rowIndex, index);
    }

    @Override
    public UTF8String getUTF8String(int index) {
        return block.getUTF8String(rowIndex, index);
    }

    @Override
    public Object getObject(int pos) {
        // Forwards pos as the column position, just as the typed getters do.
        return block.getObject(rowIndex, pos);
    }
}
