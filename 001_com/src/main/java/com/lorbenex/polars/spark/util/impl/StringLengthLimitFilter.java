/*
 * Writes a string column as a UTF8String, turning null or empty values into builder nulls and
 * cutting values that exceed the configured length.
 */
package com.lorbenex.polars.spark.util.impl;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import org.apache.spark.sql.catalyst.InternalRow;

/**
 * 根据字段的长度，对值进行截取处理，超出长度部分去掉
 */
public class StringLengthLimitFilter extends EmptyStringNullFilter {

    private final int columnLength;

    public StringLengthLimitFilter(int columnLength) {
        this.columnLength = columnLength;
    }


    @Override
    public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {

        UTF8String original = UTF8String.fromBytes(src.getBinary(col));
        if (original == null || original.getLength() <= 0) {
            dest.writeNull();
        } else {
            // Cutting happens only when both getLength() and getStringLen() exceed columnLength;
            // otherwise the value is written whole.
            if (original.getLength() > columnLength && original.getStringLen() > columnLength) {
                original = original.substring(1, columnLength);
            }
            dest.writeUTF8String(original);
        }
    }
}
