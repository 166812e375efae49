/*
 * A fluent row writer. The set calls write a column of the current row by index, the append calls
 * add values without an index, and nextRow ends the current row. Every writer returns the appender
 * so calls can be chained, and rowCount reports how many rows have been written.
 */
package com.lorbenex.polars.api;

public interface RowAppender {
    /**
     * 设置当前行某一列的值
     */
    RowAppender setByte(int col, byte val);

    RowAppender setBool(int col, boolean val);

    RowAppender setInt(int col, int val);

    RowAppender setLong(int col, long val);

    RowAppender setFloat(int col, float val);

    RowAppender setDouble(int col, double val);

    RowAppender setShort(int col, short val);

    RowAppender setString(int col, String val);

    /**
     * 追加数据
     */
    RowAppender appendByte(byte obj);
    RowAppender appendBool(boolean data);
    RowAppender appendInt(int data);
    RowAppender appendLong(long data);
    RowAppender appendFloat(float data);
    RowAppender appendDouble(double data);
    RowAppender appendShort(short data);
    RowAppender appendString(String data);
    RowAppender appendObject(Object data);
    RowAppender appendNull();

    /**
     * The bulk form, which takes the rows as arrays of values.
     */
    RowAppender append(Object[][] rows);

    /**
     *
     * @return 当前写了多少行
     */
    int rowCount();

    /**
     * 写完了一行，到下一行
     */
    RowAppender nextRow();
}
