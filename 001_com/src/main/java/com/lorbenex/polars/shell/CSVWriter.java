/*
 * Turns columnar Blocks into CSV text. formatDataReader asks a StringDataReaderTransformer visitor
 * for one reader function per column type. write then applies those readers cell by cell to every
 * row of every block and sends the string rows through a commons-csv CSVPrinter, optionally adding
 * a separator record after each block. formatData is the convenience path: it takes the column
 * names of the first block as the header, uses the INFORMIX_UNLOAD format with a comma delimiter,
 * and always adds a separator row of SPLIT values. Null cells print as NULL_PLACE_HOLDER, and both
 * of these public statics are read at write time.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.BiFunction;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSVWriter {
    private final static Logger LOGGER = LoggerFactory.getLogger(CSVWriter.class);
    /**
     * Text printed for every null cell and for every cell of a NullDataType column. It is a
     * non-final public static, so assigning it changes the output of every later write. A string
     * cell whose value equals this text prints the same as a null cell.
     */
    public static String NULL_PLACE_HOLDER = "null";
    //vec分割符号: 为'polars*cut'
    public static String SPLIT="polars*cut";
    /**
     * 将Block按照{@link CSVFormat#INFORMIX_UNLOAD}的格式来格式化数据
     *
     * @param blocks 数据
     * @return 返回CSV格式文档
     */
    public static String formatData(Block... blocks) {
        StringBuilder output = new StringBuilder();
        // Null or empty input gives an empty string, with no header line.
        if (blocks == null || blocks.length == 0) {
            return "";
        }
        // The header comes only from the first block's metadata, so every block passed must have
        // the same columns in the same order.
        BlockMeta blockMeta = blocks[0].getBlockMeta();
        DataType[] dataTypes = blockMeta.dataTypes();
        String[] header = new String[dataTypes.length];
        // One SPLIT entry per column, so the separator record has the same column count as the
        // data rows.
        String[] spilt=new String[dataTypes.length];
        for(int i=0;i< dataTypes.length;i++){
            DataType dataType=dataTypes[i];
            header[i]=blockMeta.getName(i);
            spilt[i]=SPLIT;
        }

        // withDelimiter(',') replaces only the delimiter of the INFORMIX_UNLOAD base format and
        // keeps its other settings; withHeader makes the printer emit the names as its first
        // record, before any data row.
        write(new CSVWriter.StringDataReaderTransformer(), output, spilt,
                CSVFormat.INFORMIX_UNLOAD.withHeader(header).withDelimiter(','),
                blocks);
        return output.toString();
    }

    /**
     * 将Block按照指定{@link CSVFormat}的格式写入{@link Appendable}
     * blockSplit影响csv格式，如果blocksplit不为null， 每个block会在最后另起一行标记split
     *
     * @param output    输出流
     * @param csvFormat csvFormat
     * @param blocks    数据
     */
    public static void write(StringDataReaderTransformer transformer, Appendable output, @Nullable String[] blockSplit, CSVFormat csvFormat, Block... blocks) {
        // Nothing is written, not even a header, when there are no blocks, because the printer is
        // never created.
        if (blocks == null || blocks.length == 0) {
            return;
        }
        BlockMeta blockMeta = blocks[0].getBlockMeta();
        // Readers are built once per call from the first block, not per block; a block with more
        // columns than that metadata would index past the end of the reader array.
        BiFunction<DataColumn, Integer, String>[] dataReader = formatDataReader(transformer, blockMeta);

        // The printer is closed after all blocks; every IOException, from printing or from
        // closing, is rethrown unchecked as a RuntimeException.
        try (CSVPrinter printer = new CSVPrinter(output, csvFormat)) {
            for (int k = 0; k < blocks.length; k++) {
                Block block = blocks[k];
                DataColumn[] dataColumns = block.getDataColumns();
                int columnSize = block.getColumnSize();

                for (int i = 0; i < block.getRowSize(); i++) {
                    String[] row = new String[columnSize];

                    for (int j = 0; j < columnSize; j++) {
                        // Cell j of row i comes from reader j applied to column j, e.g. an int
                        // column holding 7 at row 2 gives "7" in row[j] when i is 2.
                        row[j] = dataReader[j].apply(dataColumns[j], i);
                    }

                    try {
                        printer.printRecord(row);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                try {
                    // The separator record follows each block, including the last one, so with a
                    // non-null blockSplit the output always ends with a separator; passing null
                    // writes the blocks back to back.
                    if(blockSplit!=null){
                        printer.printRecord(blockSplit);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 格式化数据
     *
     * @param transformer StringDataReaderTransformer
     * @param blockMeta   metadata
     * @return 按照transformer中定义的格式化格式来格式化每一列的数据列表
     */
    public static BiFunction<DataColumn, Integer, String>[] formatDataReader(StringDataReaderTransformer transformer, BlockMeta blockMeta) {
        int length = blockMeta.dataTypes().length;
        BiFunction<DataColumn, Integer, String>[] dataReader = new BiFunction[length];
        for (int i = 0; i < length; i++) {
            // Reader i is chosen by dispatching column type i to the visitor; the null argument
            // fills the visitor's Void context.
            dataReader[i] = blockMeta.dataTypes()[i].accept(transformer, null);
        }
        return dataReader;
    }

    /**
     * 格式化dataColumn的数据为String
     */
    public static class StringDataReaderTransformer extends DataTypeVoidVisitor<BiFunction<DataColumn, Integer, String>> {

        /**
         * Every reader returned here takes a row index and gives NULL_PLACE_HOLDER for a null
         * cell, otherwise the value as text; a NullDataType column has no values, so its reader
         * returns the placeholder without looking at the column.
         */
        @Override
        public BiFunction<DataColumn, Integer, String> visitNull(NullDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitArray(ArrayDataType arrayType, Void context) {
            // The getter is looked up once per column when the reader is built, then reused for
            // every row of that column.
            DataColumnObjectGetter objectGetter = DataColumnObjectGetter.getInstance(arrayType);
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return objectGetter.format(dataColumn, integer);
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitBit(BitDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        // Bit cells print as true or false, the same text as bool cells.
                        return Boolean.toString(dataColumn.getBit(integer));
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitByte(ByteDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Byte.toString(dataColumn.getByte(integer));
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitBool(BoolDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Boolean.toString(dataColumn.getBoolean(integer));
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitInt(IntDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Integer.toString(dataColumn.getInt(integer));
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitLong(LongDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Long.toString(dataColumn.getLong(integer));
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitFloat(FloatDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        // Float.toString and Double.toString switch to scientific notation for
                        // magnitudes below 10^-3 or at least 10^7, so a value of ten million
                        // prints as 1.0E7 rather than 10000000.0.
                        return Float.toString(dataColumn.getFloat(integer));
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitDouble(DoubleDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        return Double.toString(dataColumn.getDouble(integer));
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitString(StringDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        // String values go out as stored; quoting or escaping of delimiters inside
                        // them is left to the CSVPrinter format.
                        return dataColumn.getString(integer);
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitTime(TimeDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        // Time, timestamp and date cells hold a long count of milliseconds since
                        // the epoch, rendered by the java.sql types' toString in the JVM's default
                        // time zone; time prints as hh:mm:ss.
                        return new Time(dataColumn.getLong(integer)).toString();
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitTimestamp(TimestampDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        // Timestamps print as yyyy-mm-dd hh:mm:ss followed by fractional seconds.
                        return new Timestamp(dataColumn.getLong(integer)).toString();
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitDate(DateDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    if (!dataColumn.isNull(integer)) {
                        // Dates print as yyyy-mm-dd, dropping the time of day.
                        return new Date(dataColumn.getLong(integer)).toString();
                    }
                    return CSVWriter.NULL_PLACE_HOLDER;
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitNullable(NullableDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    // Only the outer null check happens here; for a value, the inner type is
                    // dispatched to this same visitor on every call, building a new inner reader
                    // per row, and that reader reads the same column and index.
                    if (dataColumn.isNull(integer)) {
                        return CSVWriter.NULL_PLACE_HOLDER;
                    }
                    return dataType.getInnerDataType().accept(StringDataReaderTransformer.this, null).apply(dataColumn, integer);
                }
            };
        }

        @Override
        public BiFunction<DataColumn, Integer, String> visitErrable(SupportErrorDataType dataType) {
            return new BiFunction<DataColumn, Integer, String>() {
                @Override
                public String apply(DataColumn dataColumn, Integer integer) {
                    // Same scheme as the nullable reader: nullness is checked here, and the inner
                    // type's reader formats the value from this column.
                    if (dataColumn.isNull(integer)) {
                        return CSVWriter.NULL_PLACE_HOLDER;
                    }
                    return dataType.getInnerDataType().accept(StringDataReaderTransformer.this, null).apply(dataColumn, integer);
                }
            };
        }
    }

}
