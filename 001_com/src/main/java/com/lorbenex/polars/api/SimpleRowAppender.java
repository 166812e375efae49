/*
 * Writes rows into a fixed array of column builders, one builder per column. Values go in either
 * by explicit column index or through append calls that advance an internal column cursor. nextRow
 * resets that cursor to column 0 and counts the finished row. Once writing is done, getDataColumns
 * builds every builder into a finished column. Callers keep the columns aligned by writing each
 * column once per row before calling nextRow.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleRowAppender implements RowAppender {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleRowAppender.class);
    private final DataColumnBuilder[] dataColumns;
    /**
     * Column cursor for the append methods. nextRow resets it to 0.
     */
    private int innerIndex = 0;
    //row 数
    private int rowCount = 0;

    /**
     * The array is used as given. Its length is the column count that append(Object[][]) reads
     * from each row.
     */
    public SimpleRowAppender(DataColumnBuilder[] dataColumns) {
        this.dataColumns = dataColumns;
    }

    /**
     * The set methods write straight to the chosen builder and leave innerIndex alone. They can
     * fill columns in any order but do not move the append cursor.
     */
    public RowAppender setByte(int index, byte data) {
        this.dataColumns[index].writeByte(data);
        return this;
    }

    public RowAppender setBool(int index, boolean data) {
        this.dataColumns[index].writeBool(data);
        return this;
    }

    public RowAppender setInt(int index, int data) {
        this.dataColumns[index].writeInt(data);
        return this;
    }

    public RowAppender setLong(int index, long data) {
        this.dataColumns[index].writeLong(data);
        return this;
    }

    public RowAppender setFloat(int index, float data) {
        this.dataColumns[index].writeFloat(data);
        return this;
    }

    public RowAppender setDouble(int index, double data) {
        this.dataColumns[index].writeDouble(data);
        return this;
    }

    public RowAppender setShort(int index, short data) {
        this.dataColumns[index].writeShort(data);
        return this;
    }

    public RowAppender setNull(int index) {
        this.dataColumns[index].writeNull();
        return this;
    }

    public RowAppender setString(int index, String data) {
        this.dataColumns[index].writeString(data);
        return this;
    }

    /**
     * Post-increment writes at the cursor and then moves it. For example, three appends on a fresh
     * row fill columns 0, 1 and 2. An append past the last column throws
     * ArrayIndexOutOfBoundsException.
     */
    public RowAppender appendString(String data) {
        return this.setString(this.innerIndex++, data);
    }

    public RowAppender appendByte(byte data) {
        return this.setByte(this.innerIndex++, data);
    }

    public RowAppender appendBool(boolean data) {
        return this.setBool(this.innerIndex++, data);
    }

    public RowAppender appendInt(int data) {
        return this.setInt(this.innerIndex++, data);
    }

    public RowAppender appendLong(long data) {
        return this.setLong(this.innerIndex++, data);
    }

    public RowAppender appendFloat(float data) {
        return this.setFloat(this.innerIndex++, data);
    }

    public RowAppender appendDouble(double data) {
        return this.setDouble(this.innerIndex++, data);
    }

    public RowAppender appendShort(short data) {
        return this.setShort(this.innerIndex++, data);
    }

    /**
     * Dispatches on runtime type. Integer, Long, Double, Float and Boolean go to their typed
     * appends, String goes to appendString, and null writes a null. Byte, Short and any other type
     * throw UnsupportedOperationException without moving the cursor.
     */
    public RowAppender appendObject(Object data) {
        if (data == null) {
            this.appendNull();
        } else if (data instanceof Integer) {
            this.appendInt((Integer)data);
        } else if (data instanceof Long) {
            this.appendLong((Long)data);
        } else if (data instanceof Double) {
            this.appendDouble((Double)data);
        } else if (data instanceof Float) {
            this.appendFloat((Float)data);
        } else if (data instanceof Boolean) {
            this.appendBool((Boolean)data);
        } else if (data instanceof Time) {
            this.appendLong(((Time)data).getTime());
        } else if (data instanceof Timestamp) {
            this.appendLong(((Timestamp)data).getTime());
        } else if (data instanceof Date) {
            this.appendLong(((Date)data).getTime());
        } else {
            if (!(data instanceof String)) {
                throw new UnsupportedOperationException("data type:" + data.getClass());
            }

            this.appendString((String)data);
        }

        return this;
    }

    public RowAppender appendNull() {
        return this.setNull(this.innerIndex++);
    }

    /**
     * Starts at the current cursor, so call it at the start of a row. Each row array gives exactly
     * dataColumns.length values: extra entries are ignored, and a shorter row throws
     * ArrayIndexOutOfBoundsException. nextRow ends each row, so rowCount grows by
     * blockData.length.
     */
    public RowAppender append(Object[][] blockData) {
        int column = this.dataColumns.length;
        int rows = blockData.length;

        for(int i = 0; i < rows; ++i) {
            for(int j = 0; j < column; ++j) {
                this.appendObject(blockData[i][j]);
            }

            this.nextRow();
        }

        return this;
    }

    public int rowCount() {
        return this.rowCount;
    }

    /**
     * Resets the cursor even if fewer values than columns were written.
     */
    public RowAppender nextRow() {
        this.innerIndex = 0;
        ++this.rowCount;
        return this;
    }

    /**
     * Calls build on each builder and returns the results in column order.
     */
    public DataColumn[] getDataColumns() {
        DataColumn[] ret = new DataColumn[this.dataColumns.length];

        for(int i = 0; i < ret.length; ++i) {
            ret[i] = this.dataColumns[i].build();
        }

        return ret;
    }
}
