/*
 * Turns a range of rows of a column-readable section into Spark InternalRow objects for a scan
 * without filters. The constructor takes one column reader per schema field, by position, and
 * keeps each field's Spark type. nextRow reads rows from start up to end, converting each non-null
 * value into the internal form Spark expects for its field type. close closes the column readers.
 */
package com.solberix.spider.sparksql.struct.stableRow;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.sparksql.struct.abstraction.AbstractSparkSqlIterator;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.catalyst.expressions.GenericInternalRow;
import org.apache.spark.sql.catalyst.util.DateTimeUtils;
import org.apache.spark.sql.types.BooleanType;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DateType;
import org.apache.spark.sql.types.DoubleType;
import org.apache.spark.sql.types.FloatType;
import org.apache.spark.sql.types.IntegerType;
import org.apache.spark.sql.types.LongType;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.types.TimestampType;
import org.apache.spark.unsafe.types.UTF8String;

import java.io.IOException;

/**
 * Every row in [start, end) of the columns, in the Spark form of the schema's field types.
 */
public class SparkSqlNoFilterIterator extends AbstractSparkSqlIterator<InternalRow> {

    /**
     * Slot i holds the reader for schema field i, taken from the section by the same index.
     */
    private final ColReadService<?>[] columns;
    private final DataType[] types;
    private final long end;
    /**
     * Next row to read; nextRow advances it and hasNext compares it with end.
     */
    private long row;

    public SparkSqlNoFilterIterator(ColumnRandomReadable readable, long start, long end, StructType schema) {
        this.types = new DataType[schema.fields().length];
        this.columns = new ColReadService<?>[types.length];
        // The section is expected to have at least as many columns as the schema has fields, in
        // the same order.
        for (int i = 0; i < types.length; i++) {
            types[i] = schema.fields()[i].dataType();
            columns[i] = readable.getColumnRandomRead(i);
        }
        this.row = start;
        this.end = end;
    }

    @Override
    public boolean hasNext() {
        return row < end;
    }

    @Override
    protected InternalRow nextRow() {
        // Post-increment reads the current row and moves the counter on; the column readers take
        // int row numbers, so the long is narrowed.
        int current = (int) row++;
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Null is checked first, so a null entry stays null in the row and is never handed to
            // the conversion.
            values[i] = columns[i].isDetailValueNull(current) ? null : toSpark(columns[i].getDetailValue(current), types[i]);
        }
        return new GenericInternalRow(values);
    }

    /**
     * Converts by the declared Spark type, not by the value's Java class; e.g. a stored Long 3 in
     * a DoubleType field gives 3.0d. Any type not matched falls through to a UTF8String of the
     * value's text.
     */
    private static Object toSpark(Object value, DataType type) {
        if (value == null) {
            return null;
        }
        if (type instanceof IntegerType) {
            return ((Number) value).intValue();
        }
        if (type instanceof LongType) {
            return ((Number) value).longValue();
        }
        if (type instanceof FloatType) {
            return ((Number) value).floatValue();
        }
        if (type instanceof DoubleType) {
            return ((Number) value).doubleValue();
        }
        if (type instanceof BooleanType) {
            // A number counts as true when it is not zero: 0 gives false, 2.5 gives true.
            return value instanceof Boolean ? value : ((Number) value).doubleValue() != 0d;
        }
        if (type instanceof DateType) {
            // Spark holds dates as days since the epoch and timestamps as microseconds;
            // DateTimeUtils derives these from the java.sql values built from milliseconds.
            return DateTimeUtils.fromJavaDate(new java.sql.Date(millis(value)));
        }
        if (type instanceof TimestampType) {
            return DateTimeUtils.fromJavaTimestamp(new java.sql.Timestamp(millis(value)));
        }
        return UTF8String.fromString(String.valueOf(value));
    }

    /**
     * A Date gives its epoch milliseconds; any other value must be a Number already in
     * milliseconds.
     */
    private static long millis(Object value) {
        return value instanceof java.util.Date ? ((java.util.Date) value).getTime() : ((Number) value).longValue();
    }

    @Override
    public void close() throws IOException {
        // Readers are closed in field order, and null slots are skipped.
        for (ColReadService<?> column : columns) {
            if (column != null) {
                column.close();
            }
        }
    }
}
