/*
 * Renders a Block as an ASCII table. formatData builds one string reader per column by visiting
 * each field's data type with StringDataReaderTransformer, reads the leading rows through those
 * readers, and hands the header and string rows to ASCIITable. Each reader turns one cell of a
 * DataColumn into text, printing "null" for null cells and a fixed marker for arrays, while
 * nullable types defer to the reader for their inner type. show prints the same table to standard
 * output.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.tools.display.ASCIITable;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;

public class FormatPrinter {

    public FormatPrinter() {
    }

    public static String formatData(Block block) {
        return formatData(block, 20);
    }

    public static void show(Block block) {
        System.out.println(formatData(block, 20));
    }

    public static String formatData(Block block, int limit) {
        // The limit is raised to at least 20 and capped at the row count. Example: limit 5 with
        // 100 rows gives min(100, max(5, 20)) = 20; limit 50 with 30 rows gives 30; an empty block
        // gives 0, so only the header is drawn.
        limit = Math.min(block.getRowSize(), Math.max(limit, 20));
        StringBuffer sb = new StringBuffer();
        // The count printed is the limit after clamping, not the value the caller passed.
        sb.append("show row:").append(limit).append("\n");
        List<String[]> rows = new ArrayList<>();
        // Readers are indexed by BlockMeta field position, so field i of the meta must describe
        // data column i.
        BiFunction<DataColumn, Integer, String>[] dataReader = formatDataReader(block.getBlockMeta());
        DataColumn[] dataColumns = block.getDataColumns();
        String[] header = new String[dataColumns.length];

        int i;
        // Header length follows getDataColumns while the row loop uses getColumnSize; the two
        // counts are expected to match.
        for (i = 0; i < dataColumns.length; ++i) {
            header[i] = block.getColumnNames()[i];
        }

        int columnSize = block.getColumnSize();

        for (i = 0; i < limit; ++i) {
            String[] row = new String[columnSize];

            for (int j = 0; j < columnSize; ++j) {
                // The row index is boxed to Integer for the reader.
                row[j] = dataReader[j].apply(dataColumns[j], i);
            }

            rows.add(row);
        }

        // The row list becomes a String[][] sized from the list, one inner array per row.
        return sb.append(ASCIITable.getInstance().getTable(header, rows.toArray(new String[0][]))).toString();
    }

    public static BiFunction<DataColumn, Integer, String>[] formatDataReader(BlockMeta blockMeta) {
        StringBuffer sb = new StringBuffer();
        List<String> header = new ArrayList<>();
        int length = blockMeta.size();
        // Generic arrays cannot be created directly, so a raw BiFunction array is allocated and
        // used unchecked.
        BiFunction<DataColumn, Integer, String>[] dataReader = new BiFunction[length];
        StringDataReaderTransformer dataReaderTransformer = new StringDataReaderTransformer();

        for (int i = 0; i < length; ++i) {
            // The visitor takes no context, so null is passed as the Void argument.
            dataReader[i] = blockMeta.getFieldType(i).getDataType().accept(dataReaderTransformer, null);
        }

        return dataReader;
    }

    /**
     * Each visit method returns a new function of (column, row index) that produces the cell text
     * and holds no state between calls.
     */
    public static class StringDataReaderTransformer extends DataTypeVoidVisitor<BiFunction<DataColumn, Integer, String>> {
        public StringDataReaderTransformer() {
        }

        /**
         * The cell is never read, so null array cells print the marker as well.
         */
        public BiFunction<DataColumn, Integer, String> visitArray(ArrayDataType arrayType, Void context) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    return "#Array#";
                }
            };
        }

        /**
         * Bits are read with getBit and printed as true or false.
         */
        public BiFunction<DataColumn, Integer, String> visitBit(BitDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Boolean.toString(dataColumn.getBit(integer));
                    }
                    return "null";
                }
            };
        }

        public BiFunction<DataColumn, Integer, String> visitByte(ByteDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Byte.toString(dataColumn.getByte(integer));
                    }
                    return "null";
                }
            };
        }

        public BiFunction<DataColumn, Integer, String> visitBool(BoolDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Boolean.toString(dataColumn.getBoolean(integer));
                    }
                    return "null";
                }
            };
        }

        public BiFunction<DataColumn, Integer, String> visitInt(IntDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Integer.toString(dataColumn.getInt(integer));
                    }
                    return "null";
                }
            };
        }

        public BiFunction<DataColumn, Integer, String> visitLong(LongDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Long.toString(dataColumn.getLong(integer));
                    }
                    return "null";
                }
            };
        }

        public BiFunction<DataColumn, Integer, String> visitFloat(FloatDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Float.toString(dataColumn.getFloat(integer));
                    }
                    return "null";
                }
            };
        }

        public BiFunction<DataColumn, Integer, String> visitDouble(DoubleDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Double.toString(dataColumn.getDouble(integer));
                    }
                    return "null";
                }
            };
        }

        public BiFunction<DataColumn, Integer, String> visitString(StringDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return dataColumn.getString(integer);
                    }
                    return "null";
                }
            };
        }

        /**
         * The stored long goes to java.sql.Time as epoch milliseconds; toString gives hh:mm:ss in
         * the JVM default time zone, so 0 prints 00:00:00 under UTC.
         */
        public BiFunction<DataColumn, Integer, String> visitTime(TimeDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return (new Time(dataColumn.getLong(integer))).toString();
                    }
                    return "null";
                }
            };
        }

        /**
         * java.sql.Timestamp toString gives yyyy-mm-dd hh:mm:ss.f..., so 0 prints 1970-01-01
         * 00:00:00.0 under UTC.
         */
        public BiFunction<DataColumn, Integer, String> visitTimestamp(TimestampDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return (new Timestamp(dataColumn.getLong(integer))).toString();
                    }
                    return "null";
                }
            };
        }

        /**
         * Date here is java.util.Date, so toString uses its long form, such as Thu Jan 01 00:00:00
         * UTC 1970 for 0, not yyyy-mm-dd.
         */
        public BiFunction<DataColumn, Integer, String> visitDate(DateDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return (new Date(dataColumn.getLong(integer))).toString();
                    }
                    return "null";
                }
            };
        }

        /**
         * Null is checked on the outer column first; for each non-null cell the inner type is
         * visited again through the enclosing visitor, so a new inner reader is built per call.
         */
        public BiFunction<DataColumn, Integer, String> visitNullable(NullableDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (dataColumn.isNull(integer)) {
                        return "null";
                    } else {
                        return dataType.getInnerDataType().accept(StringDataReaderTransformer.this, null).apply(dataColumn, integer);
                    }
                }
            };
        }
    }
}
