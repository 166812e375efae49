/*
 * Collects rows of objects into one column builder per field of a BlockMeta, converting each value
 * to its column's type, and hands the filled columns out as a Block. append takes a row, pads it
 * if it is one value short, and writes each value into its column. getAndReset wraps the current
 * builders in a Block and puts fresh builders in their place, so later rows start a new block. The
 * row count, builders and SimpleDateFormat parsers are per-instance state, and SimpleDateFormat is
 * not thread-safe, so an instance suits one thread at a time.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockAccumulation {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockAccumulation.class);

    /**
     * String value that a nullable column stores as null, as well as a real null.
     */
    public static String NULL_PLACE_HOLDER = "null";
    private final BlockMeta blockMeta;
    private final int columnSize;
    private final DataColumnBuilder[] reusableBuffer;
    /**
     * Patterns used to parse string values for date, time and timestamp columns; parsing uses the
     * JVM default time zone.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
    private final SimpleDateFormat simpleTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Rows appended since construction or the last getAndReset, including rows written through the
     * overload that takes an external buffer.
     */
    private int count = 0;

    public BlockAccumulation(BlockMeta blockMeta) {
        this.blockMeta = blockMeta;
        reusableBuffer = new DataColumnBuilder[blockMeta.fieldTypes().length];
        columnSize = blockMeta.fieldTypes().length;
        buildDataColumn();
    }

    public int getCount() {
        return count;
    }


    /**
     * Creates a builder for each field from its field type, replacing any builders already in the
     * array.
     */
    private void buildDataColumn() {
        for (int i = 0; i < blockMeta.fieldTypes().length; i++) {
            reusableBuffer[i] = DataColumnCreator.create(blockMeta.getFieldType(i));
        }
    }

    /**
     * The copied array keeps the old builders, while buildDataColumn fills reusableBuffer with new
     * ones, so appends after this call never reach the returned block.
     */
    public Block getAndReset() {
        Block block = SimpleBlock.create(blockMeta.fieldTypes(), blockMeta.columnNames(), Arrays.copyOf(reusableBuffer, reusableBuffer.length));
        buildDataColumn();
        count = 0;
        return block;
    }

    public void append(Object[] objects) {
        append(objects, reusableBuffer);
    }

    /**
     * A null row is ignored and not counted. Values are written column by column, so if a
     * conversion throws partway through a row, the earlier columns of that row are already written
     * and the count has already gone up.
     */
    public void append(Object[] objects, DataColumnBuilder[] reusableBuffer) {
        if (objects == null) return;
        count++;
        // A row exactly one value short gets an empty string as its last value; with 4 columns,
        // the row [a, b, c] becomes [a, b, c, ""]. A string column takes that value, while an int
        // column would throw NumberFormatException parsing it.
        if(objects.length + 1 == columnSize) {
            Object[] padded = new Object[columnSize];
            System.arraycopy(objects, 0, padded, 0, columnSize - 1);
            padded[columnSize - 1] = "";
            objects = padded;
        }
        for(int col = 0; col  < columnSize ; col++) {
            append(objects, reusableBuffer, blockMeta.fieldTypes()[col].getDataType(),  col);
        }    }

    /**
     * Dispatches on the type index. String values are parsed, other values are cast to the type
     * each case expects, and null throws in every case except nullable.
     */
    private void append(Object[] objects, DataColumnBuilder[] reusableBuffer, DataType type, int col) {

        switch (type.getTypeIndex()){
            case 2: // boolean
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // Boolean.parseBoolean turns any string other than true, in any letter case, into
                // false rather than failing.
                if(objects[col] instanceof String) {
                    reusableBuffer[col].writeBool(Boolean.parseBoolean(objects[col].toString()));
                }else {
                    reusableBuffer[col].writeBool((Boolean) objects[col]);
                }
                break;
            case 5: // int
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // A non-string value only needs to be a Number; a Long 7 is written as int 7, and
                // larger values are narrowed by intValue.
                if(objects[col] instanceof String) {
                    reusableBuffer[col].writeInt(Integer.parseInt(objects[col].toString()));
                }else {
                    reusableBuffer[col].writeInt(((Number) objects[col]).intValue());
                }
                break;
            case 6: // float
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if(objects[col] instanceof String) {
                    reusableBuffer[col].writeFloat(Float.parseFloat(objects[col].toString()));
                }else {
                    reusableBuffer[col].writeFloat(((Number) objects[col]).floatValue());
                }
                break;
            case 7: // long
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if(objects[col] instanceof String) {
                    reusableBuffer[col].writeLong(Long.parseLong(objects[col].toString()));
                }else {
                    reusableBuffer[col].writeLong(((Number) objects[col]).longValue());
                }
                break;
            case 8: // double
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if(objects[col] instanceof String) {
                    reusableBuffer[col].writeDouble(Double.parseDouble(objects[col].toString()));
                }else {
                    reusableBuffer[col].writeDouble(((Number) objects[col]).doubleValue());
                }
                break;
            case 9: // string
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // Only String values are accepted; any other type fails the cast with
                // ClassCastException.
                String bytes = (String) objects[col];
                reusableBuffer[col].writeString(bytes);
                break;
            case 11: // time
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // Time strings must match HH:mm:ss and are stored as epoch milliseconds through
                // writeLong, as timestamp and date values are.
                if(objects[col] instanceof String) {
                    try {
                        long millis = simpleTimeFormat.parse((String) objects[col]).getTime();
                        reusableBuffer[col].writeLong(millis);
                    } catch (ParseException e) {
                        throw new IllegalStateException(e);
                    }
                }else {
                    long millis = ((Time) objects[col]).getTime();
                    reusableBuffer[col].writeLong(millis);
                }
                break;
            case 12: // timestamp
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // Timestamp strings need the full yyyy-MM-dd HH:mm:ss.SSS pattern; a parse failure
                // becomes IllegalStateException.
                if(objects[col] instanceof String) {
                    try {
                        long millis = simpleTimestampFormat.parse((String) objects[col]).getTime();
                        reusableBuffer[col].writeLong(millis);
                    } catch (ParseException e) {
                        throw new IllegalStateException(e);
                    }
                }else {
                    long millis = ((Timestamp) objects[col]).getTime();
                    reusableBuffer[col].writeLong(millis);
                }
                break;
            case 13: // date
                if(objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if(objects[col] instanceof String) {
                    try {
                        long millis = simpleDateFormat.parse((String) objects[col]).getTime();
                        reusableBuffer[col].writeLong(millis);
                    } catch (ParseException e) {
                        throw new IllegalStateException(e);
                    }
                }else {
                    // Any java.util.Date is accepted here, including its java.sql subclasses.
                    long millis = ((Date) objects[col]).getTime();
                    reusableBuffer[col].writeLong(millis);
                }
                break;
            case 21: // nullable
                // The string "null" counts as null. Any other value is written with the inner
                // type, so a nullable int still rejects a non-numeric string.
                if(objects[col] == null || objects[col].equals(NULL_PLACE_HOLDER)) {
                    reusableBuffer[col].writeNull();
                }else {
                    append(objects, reusableBuffer, type.getInnerDataType(), col);
                }
                break;
            // Any type index not handled above is rejected, with the column's data type in the
            // message.
            default:
                throw new UnsupportedOperationException("type:" + blockMeta.fieldTypes()[col].getDataType());
        }
    }
}
