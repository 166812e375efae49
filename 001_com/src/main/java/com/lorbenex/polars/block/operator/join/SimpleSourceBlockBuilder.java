/*
 * Collects rows from a sequence of blocks together with how many times each row must appear, then
 * builds the selected columns with every row repeated that many times. A caller switches blocks
 * with resetBlock and then calls append once for each output occurrence of a row. Each block gets
 * its own count array, stored at the same index in blocks and timesList. build first tries a
 * shortcut that reuses or filters a single block's columns; otherwise it copies values through
 * per-column ProcessFunctions that AppenderCreator picks from each field's layout and data type.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class SimpleSourceBlockBuilder implements SourceBlockBuilder, KnownSize {

    /**
     * Shared by every instance and replaceable through setAppenderCreator, so a replacement
     * affects later build calls of all builders.
     */
    private static AppenderCreator appenderCreator = new AppenderCreator();

    final List<Block> blocks = new ArrayList<>();

    /**
     * Parallel to blocks: entry i holds, for each row of block i, how many times that row was
     * appended.
     */
    final List<int[]> timesList = new ArrayList<>();

    Field[] fields;
    Block topBlock = null;

    int[] topTimes;

    /**
     * Sum of all append calls, used as the initial capacity of each output column builder in
     * build.
     */
    int allRowSize = 0;

    /**
     * Only these column indexes are copied on the general path; the other positions of the built
     * array stay null.
     */
    IntSet selectedChannels;

    public SimpleSourceBlockBuilder(Field[] fields, IntSet selectedChannels) {
        this.fields = Objects.requireNonNull(fields, "fields is null");
        this.selectedChannels = Objects.requireNonNull(selectedChannels, "selectedChannels is null");
    }

    public static void setAppenderCreator(AppenderCreator appenderCreator) {
        SimpleSourceBlockBuilder.appenderCreator = appenderCreator;
    }

    @Override
    public DataColumn[] build() {
        DataColumn[] fastBuild = tryFastBuild();
        if (fastBuild != null) {
            return fastBuild;
        }
        DataColumnBuilder[] ret = new DataColumnBuilder[fields.length];
        ProcessFunction[] processFunctions = new ProcessFunction[fields.length];
        // Each selected column gets a builder sized for allRowSize values and an appender matched
        // to its layout; plain layouts fall through to the field's data type.
        for (int col : selectedChannels) {
            ret[col] = DataColumnCreator.createFast(fields[col], allRowSize);
            processFunctions[col] = fields[col].getFieldType().getDataLayoutType().accept(appenderCreator, fields[col]);
        }
        for (int blockId = 0; blockId < blocks.size(); blockId++) {
            Block block = blocks.get(blockId);
            int[] times = timesList.get(blockId);
            for (int col : selectedChannels) {
                ProcessFunction processFunction = processFunctions[col];
                DataColumn source = block.getDataColumn(col);
                DataColumnBuilder dest = ret[col];
                // Rows are visited in block order and then row order, so output order follows the
                // order in which blocks were reset. A row with count 0 writes nothing, and a count
                // of 3 writes its value three times.
                for (int row = 0; row < times.length; row++) {
                    processFunction.apply(source, row, times[row], dest);
                }
            }
        }

        // Unselected columns have no builder and map to null, which keeps the result indexed like
        // fields.
        return Arrays.stream(ret).map(builder -> {
            if (builder == null) {
                return null;
            }
            return builder.build();
        }).toArray(DataColumn[]::new);
    }

    /**
     * Returns null unless there is exactly one block and every count is 0 or 1. With counts
     * [1,1,1] the block's own columns come back unchanged, and with [1,0,1] every column is
     * filtered to rows [0, 2]. With [1,2] the scan stops at row 1 and build takes the general copy
     * path. This path returns all of the block's columns, not only the selected ones.
     */
    private DataColumn[] tryFastBuild() {
        if (blocks.size() == 1) {
            Block block = blocks.get(0);
            int[] times = timesList.get(0);
            IntArrayList filter = new IntArrayList(times.length);
            for (int row = 0; row < times.length; row++) {
                if (times[row] == 1) {
                    filter.add(row);
                } else if (times[row] > 1) {
                    return null;
                }
            }
            if (filter.size() == times.length) {
                return block.getDataColumns();
            } else {
                int[] filterIntArray = filter.toIntArray();
                DataColumn[] dataColumns = block.getDataColumns();
                DataColumn[] ret = new DataColumn[dataColumns.length];
                for (int i = 0; i < dataColumns.length; i++) {
                    ret[i] = dataColumns[i].filter(filterIntArray);
                }
                return ret;
            }
        } else {
            return null;
        }
    }

    @Override
    public void append(int row) {
        allRowSize++;
        topTimes[row]++;
    }

    @Override
    public void resetBlock(Block block) {
        // Compared by identity, so consecutive appends from the same block share one count array,
        // while a different block starts a fresh zeroed array sized to its rows.
        if (block == topBlock) {
            return;
        }
        topBlock = block;
        topTimes = new int[block.getRowSize()];
        timesList.add(topTimes);
        blocks.add(block);

    }

    @Override
    public int getAllSize() {
        return allRowSize;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    @Override
    public long getRetainedSize() {
        long size = 0;
        for (Block block : blocks) {
            size += block.getRetainedSize();
        }
        for (int i = 0; i < timesList.size(); i++) {
            // Counts are ints, so each array is charged four bytes per row.
            size += timesList.get(i).length * 4;
        }
        return size;
    }

    /**
     * Maps a field to a function that copies one source value into a builder repeatedly. Plain
     * layouts dispatch on the data type, dictionary layouts copy the dictionary index, and RLE
     * layouts and bit or byte types throw UnsupportedOperationException.
     */
    public static class AppenderCreator implements DataLayoutTypeVisitor<ProcessFunction, Field>, DataTypeVisitor<ProcessFunction, Void> {

        @Override
        public ProcessFunction visitBit(BitDataType bitType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ProcessFunction visitByte(ByteDataType byteType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ProcessFunction visitBool(BoolDataType boolType, Void context) {
            // Reads the value once and writes it times times; this function does no null check of
            // its own, and nulls are handled by the NullableProcess wrapper when the type is
            // nullable.
            return (source, row, times, dest) -> {
                boolean value = source.getBoolean(row);
                while (times-- > 0) {
                    dest.writeBool(value);
                }
            };
        }

        @Override
        public ProcessFunction visitInt(IntDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                int value = source.getInt(row);
                while (times-- > 0) {
                    dest.writeInt(value);
                }
            };
        }

        @Override
        public ProcessFunction visitDouble(DoubleDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                double value = source.getDouble(row);
                while (times-- > 0) {
                    dest.writeDouble(value);
                }
            };
        }

        @Override
        public ProcessFunction visitLong(LongDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                long value = source.getLong(row);
                while (times-- > 0) {
                    dest.writeLong(value);
                }
            };
        }

        @Override
        public ProcessFunction visitFloat(FloatDataType floatType, Void context) {
            return (source, row, times, dest) -> {
                float value = source.getFloat(row);
                while (times-- > 0) {
                    dest.writeFloat(value);
                }
            };
        }

        /**
         * Date, time and timestamp values are all read and written as longs.
         */
        @Override
        public ProcessFunction visitDate(DateDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                long value = source.getLong(row);
                while (times-- > 0) {
                    dest.writeLong(value);
                }
            };
        }

        @Override
        public ProcessFunction visitTime(TimeDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                long value = source.getLong(row);
                while (times-- > 0) {
                    dest.writeLong(value);
                }
            };
        }

        @Override
        public ProcessFunction visitTimestamp(TimestampDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                long value = source.getLong(row);
                while (times-- > 0) {
                    dest.writeLong(value);
                }
            };
        }

        @Override
        public ProcessFunction visitString(StringDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                UTF8String value = source.getUTF8String(row);
                while (times-- > 0) {
                    dest.writeUTF8String(value);
                }
            };
        }

        @Override
        public ProcessFunction visitArray(ArrayDataType dataType, Void context) {
            return (source, row, times, dest) -> {
                // A null array is written as a null, repeated as many times as the row's count,
                // without reading the array.
                if (source.isNull(row)) {
                    while (times-- > 0) {
                        dest.writeNull();
                    }
                    return;
                }
                DataColumn value = source.getArray(row);
                while (times-- > 0) {
                    dest.writeArray(value);
                }
            };
        }

        @Override
        public ProcessFunction visitLineArray(LineArrayDataType lineArrayType, Void context) {
            return (source, row, times, dest) -> {
                if (source.isNull(row)) {
                    while (times-- > 0) {
                        dest.writeNull();
                    }
                    return;
                }
                DataColumn value = source.getArray(row);
                while (times-- > 0) {
                    dest.writeArray(value);
                }
            };
        }

        @Override
        public ProcessFunction visitNullable(NullableDataType dataType, Void context) {
            // The inner type's function is built once here and is only called for non-null rows.
            ProcessFunction innerFunction = dataType.getInnerDataType().accept(this, context);
            return new NullableProcess(innerFunction);
        }

        @Override
        public ProcessFunction visitUserDefine(UserDefineType udfType, Void context) {
            // The type supplies its own appender, which is called once per repetition instead of
            // reading the value once and writing it repeatedly.
            DataColumnAppender appender = udfType.dcAppender();
            return (source, row, times, dest) -> {
                if (source.isNull(row)) {
                    while (times-- > 0) {
                        dest.writeNull();
                    }
                } else {
                    while (times-- > 0) {
                        appender.append(source, row, dest);
                    }
                }
            };
        }

        private static class NullableProcess implements ProcessFunction {

            final ProcessFunction inner;

            NullableProcess(ProcessFunction inner) {
                this.inner = inner;
            }

            @Override
            public void apply(DataColumn source, int row, int times, DataColumnBuilder dest) {
                if (source.isNull(row)) {
                    while (times-- > 0) {
                        dest.writeNull();
                    }
                } else {
                    inner.apply(source, row, times, dest);
                }
            }
        }

        @Override
        public ProcessFunction visitRLE(RLEDataLayoutType rleDataLayoutType, Field field) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ProcessFunction visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, Field field) {
            return (source, row, times, dest) -> {
                // The casts require a dictionary-layout field to have a LowCardDataColumn source
                // and a LowCardinalityBuilder destination; the index is copied, not the decoded
                // value.
                LowCardDataColumn dataColumn = (LowCardDataColumn) source;
                LowCardinalityBuilder builder = (LowCardinalityBuilder) dest;
                if (source.isNull(row)) {
                    while (times-- > 0) {
                        dest.writeNull();
                    }
                    return;
                }
                int index = dataColumn.getIndex(row);
                while (times-- > 0) {
                    builder.writeIndex(index);
                }
            };
        }

        @Override
        public ProcessFunction visitNONE(NoneDataLayoutType noneDataLayoutType, Field field) {
            // A plain layout carries no encoding of its own, so the choice is made by visiting the
            // field's data type with a null context.
            return field.getFieldType().getDataType().accept(this, null);
        }
    }

    /**
     * Contract: write the value at row of source into dest times times; a count of zero or less
     * writes nothing.
     */
    public interface ProcessFunction {

        void apply(DataColumn source, int row, int times, DataColumnBuilder dest);
    }
}
