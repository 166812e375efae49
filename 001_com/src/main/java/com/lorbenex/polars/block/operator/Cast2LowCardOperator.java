/*
 * Re-encodes selected columns of each incoming block into dictionary-backed low-cardinality
 * columns, using the dictionary handle attached to the matching output field. nextBlock pulls a
 * block from the source and copies its column array. It then replaces each selected channel with a
 * column built by a type visitor, which dispatches to a per-type copy loop. When more than one
 * channel needs converting and the context offers a worker executor, open creates a concurrent
 * executor and the channels are converted as separate tasks. After the source is exhausted, the
 * dictionary of each selected channel is finished and stored before nextBlock returns false. A
 * dictionary that grows past the size limit stops the load with an exception.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryExceededLimitException;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cast2LowCardOperator extends Operator {

    private static final Logger LOGGER = LoggerFactory.getLogger(Cast2LowCardOperator.class);

    /**
     * Column positions to convert. The same index is used in the input block's columns, in the
     * outputs list, in dictionaryHandles and in the destination's columns.
     */
    private final int[] needConvertChannels;
    /**
     * Stays null unless open found more than one channel and a worker executor; nextBlock tests
     * this null to choose serial conversion.
     */
    private ConcurrentLimitExecutor executor;

    /**
     * One slot per output field, holding null where a field carries no dictionary handle; only the
     * slots listed in needConvertChannels are read.
     */
    private final DictionaryHandle[] dictionaryHandles;
    /**
     * Table receiving the converted data; it is used here only to name the table and column in the
     * dictionary-limit error.
     */
    private final SnapTable destination;
    /**
     * Immutable copy of the output fields, from which getBlockMeta builds the reported schema.
     */
    private final List<Field> outputs;

    public Cast2LowCardOperator(BlockIterator<Context> source, IntSet needConvertChannels, SnapTable destination, List<Field> outputs) {
        super(source);
        this.needConvertChannels = needConvertChannels.toIntArray();
        this.dictionaryHandles = outputs.stream().map(field -> field.getDictionaryHandle().orElse(null)).toArray(DictionaryHandle[]::new);
        this.outputs = ImmutableList.copyOf(outputs);
        for (int channel : needConvertChannels) {
            // Rejects, before any block is read, a selected channel whose output field type the
            // low-cardinality column builder reports as unsupported.
            Preconditions.checkState(LowCardDataColumnBuilder.checkColumnSupport(outputs.get(channel).getType()));
        }
        this.destination = destination;
    }

    @Override
    public void open(Context context) {
        super.open(context);
        // With a single channel there is nothing to run side by side, so conversion stays on the
        // calling thread. The executor is registered with the closer so that it is closed along
        // with the operator's other resources.
        if (needConvertChannels.length > 1 && context.getSlaveExecutor().isPresent()) {
            executor = new ConcurrentLimitExecutor(context.getSlaveExecutor().get());
            closer.register(executor);
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        if (this.source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            // The array is cloned so that replacing converted channels leaves the source block's
            // own array untouched; unconverted channels keep the same column objects.
            DataColumn[] dataColumns = block.getDataColumns().clone();
            if (executor == null) {
                for (int channel : needConvertChannels) {
                    // The visitor is chosen by the input column's own data type, not by the output
                    // field's type.
                    dataColumns[channel] = covertLowCard(dataColumns[channel].getDataType(), dataColumns[channel], channel);
                }
            } else {
                for (int channel : needConvertChannels) {
                    // Each task writes only its own channel's slot of the shared array, so no two
                    // tasks write the same element.
                    executor.submit(() -> {
                        dataColumns[channel] = covertLowCard(dataColumns[channel].getDataType(), dataColumns[channel], channel);
                    });
                }
                // Called before the array is read back, so the block below is built only after the
                // submitted tasks are waited on.
                executor.await();
            }
            // The meta is rebuilt from the final columns rather than taken from the source block,
            // because the converted channels now hold new column objects.
            currentBlock = () -> Optional.of(
                    new SimpleBlock(block.getRowSize(), BlockMeta.create(dataColumns), dataColumns));
            return true;
        }
        // End of input. Each selected dictionary is finished and stored, either on the worker
        // executor when one is present or inline on this thread through a direct executor.
        ExecutorService executorService = context.getSlaveExecutor().isPresent()
                ? context.getSlaveExecutor().get() : MoreExecutors.newDirectExecutorService();
        List<Future<?>> futures = new ArrayList<>();
        for (int channel : needConvertChannels) {
            futures.add(executorService.submit(() -> {
                dictionaryHandles[channel].finishWriteAndStore();
            }));
        }
        // Waits on the futures in submission order. The first failure or interruption is logged
        // and rethrown unchecked, and the futures after it are not waited on.
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(BlockMeta.create(outputs));
    }

    /**
     * Dispatches on the given data type to the matching per-type method, passing along the
     * captured column and channel; the Void visitor context is unused.
     */
    public DataColumn covertLowCard(DataType dataType, DataColumn dataColumn, int channel) {
        return dataType.accept(new DataTypeVisitor<DataColumn, Void>() {
            @Override
            public DataColumn visitBit(BitDataType bitType, Void context) {
                // Bit columns have no low-cardinality path and are rejected.
                throw new UnsupportedOperationException();
            }

            @Override
            public DataColumn visitByte(ByteDataType byteType, Void context) {
                return byte2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitBool(BoolDataType boolType, Void context) {
                // Bool columns are rejected in the same way as bit columns.
                throw new UnsupportedOperationException();
            }

            @Override
            public DataColumn visitInt(IntDataType intType, Void context) {
                return int2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitLong(LongDataType longType, Void context) {
                return long2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitFloat(FloatDataType floatType, Void context) {
                return float2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitDouble(DoubleDataType doubleType, Void context) {
                return double2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitString(StringDataType stringType, Void context) {
                return str2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitTime(TimeDataType timeType, Void context) {
                return time2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitTimestamp(TimestampDataType timestampType, Void context) {
                return timestamp2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitDate(DateDataType dateType, Void context) {
                return date2LowCard(dataColumn, channel);
            }

            @Override
            public DataColumn visitNullable(NullableDataType nullableType, Void context) {
                // A nullable type is unwrapped and visited again with this same visitor. That lets
                // one per-type loop serve both the nullable and the non-nullable column, since
                // each loop already writes nulls row by row.
                return nullableType.getInnerDataType().accept(this, context);
            }
        });
    }

    /**
     * The builder comes from the channel's dictionary handle. Every conversion method casts it to
     * LowCardinalityBuilder, so the handle's creator must produce one.
     */
    private DataColumnBuilder createBuilder(int channel) {
        return dictionaryHandles[channel].getDataColumnCreator().create();
    }

    /**
     * Runs after a whole column has been written and before it is built. The comparison is
     * strictly greater, so a dictionary holding exactly DICTIONARY_MAX_SIZE entries passes, and
     * one entry more fails. The error names the destination table and the column at this channel.
     */
    private void checkDictionaryFull(LowCardinalityBuilder builder, int channel) {
        if (builder.getDictionary().rowSize() > Constants.DICTIONARY_MAX_SIZE) {
            throw new DictionaryExceededLimitException(TableIdentifier.create(
                    destination.tablespace, destination.schemaName, destination.name).toString(),
                    destination.getColumn(channel).name,
                    Constants.DICTIONARY_MAX_SIZE);
        }
    }

    /**
     * Copies the column row by row, keeping nulls as nulls and writing every other row through the
     * dictionary builder. Because the limit check runs before build, an oversized column is never
     * returned. The remaining per-type methods repeat this loop with their own getter and writer
     * pair.
     */
    public DataColumn byte2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        // An empty column writes no rows, and only the limit check and build run.
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeByte(dataColumn.getByte(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }

    /**
     * Same loop as byte2LowCard, using the int getter and writer.
     */
    public DataColumn int2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeInt(dataColumn.getInt(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }

    /**
     * Same loop as byte2LowCard, using the long getter and writer.
     */
    public DataColumn long2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeLong(dataColumn.getLong(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }

    /**
     * Same loop as byte2LowCard, using the float getter and writer.
     */
    public DataColumn float2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeFloat(dataColumn.getFloat(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }

    /**
     * Same loop as byte2LowCard, using the double getter and writer.
     */
    public DataColumn double2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeDouble(dataColumn.getDouble(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }

    /**
     * String values are copied as raw slices, with no conversion to UTF8String along the way.
     */
    public DataColumn str2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeSlice(dataColumn.getSlice(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }


    /**
     * Same loop as byte2LowCard, using the time getter and writer.
     */
    public DataColumn time2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeTime(dataColumn.getTime(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }

    /**
     * Same loop as byte2LowCard, using the timestamp getter and writer.
     */
    public DataColumn timestamp2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeTimestamp(dataColumn.getTimestamp(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }

    /**
     * Same loop as byte2LowCard, using the date getter and writer.
     */
    public DataColumn date2LowCard(DataColumn dataColumn, int channel) {
        DataColumnBuilder dataColumnBuilder = createBuilder(channel);
        int rowCount = dataColumn.rowSize();
        for (int i = 0; i < rowCount; i++) {
            if (dataColumn.isNull(i)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeDate(dataColumn.getDate(i));
            }
        }
        checkDictionaryFull((LowCardinalityBuilder) dataColumnBuilder, channel);
        return dataColumnBuilder.build();
    }
}
