/*
 * Collects rows of objects into one column builder per column of a fixed block layout and turns
 * those builders into a block on demand. Callers append rows, can read how many rows were taken
 * with getCount, and call getAndReset to receive the finished block. getAndReset also starts a
 * fresh set of builders and zeroes the count. Each value is routed by its column's data type
 * index: strings are parsed, numbers and date objects are converted, and a nullable type either
 * writes a null or retries with its inner type.
 */
package com.lorbenex.polars.experiment;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * builds single block from rows
 */
public class BlockAccumulation{
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockAccumulation.class);
    private final BlockMeta blockMeta;
    private final int columnSize;
    /**
     * One builder per column, indexed like the layout; getAndReset swaps in new builders, so
     * appends after a reset go only to the new ones.
     */
    private final DataColumnBuilder[] reusableBuffer;
    /**
     * Parsers for date and time strings, held per instance; they use the default time zone of the
     * running JVM.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Rows appended since construction or the last getAndReset; null rows are not counted.
     */
    private int count = 0;
    private FieldType[] fieldTypes;
    public BlockAccumulation(BlockMeta blockMeta) {
        this.blockMeta = blockMeta;
        this.fieldTypes =blockMeta.fieldTypes();
        this.reusableBuffer = new DataColumnBuilder[blockMeta.size()];
        this.columnSize = blockMeta.size();
        buildDataColumn();
    }

    public int getCount() {
        return count;
    }

    /**
     * Fills every slot with a new builder from DataColumnCreator for that column's field type,
     * dropping the values held by the old builders.
     */
    private void buildDataColumn() {
        for (int i = 0; i < blockMeta.size(); i++) {
            reusableBuffer[i] = DataColumnCreator.create(blockMeta.getFieldType(i));
        }
    }

    public Block getAndReset() {
        Block r = new SimpleBlock(blockMeta, Arrays.stream(reusableBuffer).map(DataColumnBuilder::build).toArray(DataColumn[]::new));
        // New builders are made only after the old ones have been built into the block; in the
        // reverse order the block would hold only empty columns.
        buildDataColumn();
        count = 0;
        return r;
    }

    public void append(Object[] objects) {
        append(objects, reusableBuffer);
    }

    /**
     * A null row is skipped and not counted. Otherwise only the first columnSize entries are read,
     * so a shorter row fails with ArrayIndexOutOfBoundsException and extra entries are ignored.
     */
    public void append(Object[] objects, DataColumnBuilder[] reusableBuffer) {
        if (objects == null) {
            return;
        }
        // The row is counted before its values are written, so a value that throws still leaves
        // the count raised.
        count++;
        for (int col = 0; col < this.columnSize; col++) {
            append(objects, reusableBuffer, this.fieldTypes[col].getDataType(), col);
        }
    }
    // switches on the data type index: 2 bool, 5 int, 6 float, 7 long, 8 double,
    // 9 string, 11 time, 12 timestamp, 13 date, 21 nullable
    private void append(Object[] objects, DataColumnBuilder[] reusableBuffer, DataType type, int col) {
        // Every case except 21 rejects null with UnsupportedOperationException.
        switch (type.getTypeIndex()) {
            case 9:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // A non-String value fails this cast with ClassCastException; strings are written
                // untrimmed.
                String value = (String) objects[col];
                reusableBuffer[col].writeString(value);
                break;
            case 8:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // Strings are trimmed before parsing, so " 2.5 " gives 2.5; any other value must
                // be a Number.
                if (objects[col] instanceof String) {
                    reusableBuffer[col].writeDouble(Double.parseDouble(((String) objects[col]).trim()));
                } else {
                    reusableBuffer[col].writeDouble(((Number) objects[col]).doubleValue());
                }
                break;
            case 6:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if (objects[col] instanceof String) {
                    reusableBuffer[col].writeFloat(Float.parseFloat(((String) objects[col]).trim()));
                } else {
                    reusableBuffer[col].writeFloat(((Number) objects[col]).floatValue());
                }
                break;
            case 5:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                // Integer.parseInt accepts only whole numbers, so "3.9" throws
                // NumberFormatException, while a Double 3.9 in the other branch becomes 3 through
                // intValue.
                if (objects[col] instanceof String) {
                    reusableBuffer[col].writeInt(Integer.parseInt(((String) objects[col]).trim()));
                } else {
                    reusableBuffer[col].writeInt(((Number) objects[col]).intValue());
                }
                break;
            case 7:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if (objects[col] instanceof String) {
                    reusableBuffer[col].writeLong(Long.parseLong(((String) objects[col]).trim()));
                } else {
                    reusableBuffer[col].writeLong(((Number) objects[col]).longValue());
                }
                break;
            case 2:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if (objects[col] instanceof String) {
                    // Boolean.parseBoolean yields true only for "true" in any case; "yes" or "1"
                    // give false rather than an error.
                    reusableBuffer[col].writeBool(Boolean.parseBoolean(((String) objects[col]).trim()));
                } else {
                    reusableBuffer[col].writeBool(((Boolean) objects[col]));
                }
                break;
            case 13:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if (objects[col] instanceof String) {
                    try {
                        // The string is parsed with the yyyy-MM-dd pattern as it stands, without
                        // trimming, and stored as epoch milliseconds.
                        reusableBuffer[col].writeLong(simpleDateFormat.parse((String) objects[col]).getTime());
                    } catch (ParseException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    // Any java.util.Date subclass, Timestamp included, is accepted here and stored
                    // by its getTime milliseconds.
                    reusableBuffer[col].writeLong(((Date) objects[col]).getTime());
                }
                break;
            case 11:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if (objects[col] instanceof String) {
                    try {
                        // An HH:mm:ss string becomes milliseconds from the epoch day in the
                        // default zone; in a UTC zone, 00:00:01 gives 1000.
                        reusableBuffer[col].writeLong(simpleTimeFormat.parse((String) objects[col]).getTime());
                    } catch (ParseException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    reusableBuffer[col].writeLong(((Time) objects[col]).getTime());
                }
                break;
            case 12:
                if (objects[col] == null) {
                    throw new UnsupportedOperationException("can't write null value");
                }
                if (objects[col] instanceof String) {
                    throw new UnsupportedOperationException();
                } else {
                    reusableBuffer[col].writeLong(((Timestamp) objects[col]).getTime());
                }
                break;
            case 21:
                // Both null and the empty string count as missing, so a nullable string column
                // stores "" as null. Any other value is retried with the inner type in the same
                // column: " 5 " in a nullable int column reaches case 5 and writes 5.
                if (objects[col] == null || objects[col].equals("")) {
                    reusableBuffer[col].writeNull();
                } else {
                    append(objects, reusableBuffer, type.getInnerDataType(), col);
                }
                break;

            default:
                // The message names the column's declared type, which for a nullable column is the
                // outer type rather than the inner one that failed.
                throw new UnsupportedOperationException("type:" + blockMeta.fieldTypes()[col].getDataType());
        }
    }



}
