/*
 * Test helper that checks two block streams hold the same rows regardless of order. Each side is
 * wrapped in a sort over every column, all of its blocks are concatenated into one, and the two
 * results are compared cell by cell using readers picked per column type by a DataTypeVoidVisitor.
 * A null or NaN expected value accepts a null or NaN target value. build instead counts how often
 * each distinct row occurs, using the block-based reader visitor. Mismatches surface as exceptions
 * from Preconditions.checkState.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.block.operator.sort.SortOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.io.FormatPrinter;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataBuf;
import com.lorbenex.polars.spi.data.column.DataColumn;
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
import com.lorbenex.polars.spi.field.Field;
import com.solberix.booster.analysis.fast.nodic.ObjectGroupKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VisibleForTesting
public class BlockEqualsTools {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockEqualsTools.class);

    /**
     * Readers are built from the expect side's metadata only and then applied to both sides, so
     * both must have the same column types in the same order.
     */
    public static void equals(BlockIterator<Context> expect, BlockIterator<Context> target) {
        expect = sortAll(expect);
        target = sortAll(target);
        expect.open(EmptyContext.INSTANCE);
        target.open(EmptyContext.INSTANCE);
        DataColumnObjectReader dataColumnObjectReader = new DataColumnObjectReader();
        BlockMeta blockMeta = expect.getBlockMeta().get();
        BiFunction<DataColumn, Integer, Object>[] readers = new BiFunction[blockMeta.size()];
        for (int i = 0; i < blockMeta.size(); i++) {
            readers[i] = blockMeta.getFieldType(i).getDataType().accept(dataColumnObjectReader);
        }
        // The first present block becomes the accumulator and later blocks are appended to it;
        // empty Optionals are skipped.
        Block expectBlock = null;
        Block targetBlock = null;
        while (expect.nextBlock(EmptyContext.INSTANCE)) {
            Optional<Block> expOpt = expect.getCurrentBlock(EmptyContext.INSTANCE).get();
            if (expOpt.isPresent()) {
                if (expectBlock == null) {
                    expectBlock = expOpt.get();
                } else {
                    expectBlock.append(expOpt.get());
                }
            }
        }
        while (target.nextBlock(EmptyContext.INSTANCE)) {
            Optional<Block> tarOpt = target.getCurrentBlock(EmptyContext.INSTANCE).get();
            if (tarOpt.isPresent()) {
                if (targetBlock == null) {
                    targetBlock = tarOpt.get();
                } else {
                    targetBlock.append(tarOpt.get());
                }
            }
        }
        // When either side produced no block only row counts are compared: no expect block against
        // a 0-row target passes, against a 3-row target fails.
        if (expectBlock == null || targetBlock == null) {
            int expectRows = expectBlock == null ? 0 : expectBlock.getRowSize();
            int targetRows = targetBlock == null ? 0 : targetBlock.getRowSize();
            Preconditions.checkState(expectRows == targetRows);
            return;
        }
        // Both full tables are logged before comparing, so a failing check can be read against
        // them.
        LOGGER.info("expect:\n{}", FormatPrinter.formatData(expectBlock));
        LOGGER.info("target:\n{}", FormatPrinter.formatData(targetBlock));
        equals(expectBlock, targetBlock, readers);

    }

    /**
     * Sorts on every output field in column order, each ascending with nulls first; the three int
     * arrays are all the identity 0..n-1. The returned iterator is not opened here, equals opens
     * it.
     */
    public static BlockIterator<Context> sortAll(BlockIterator<Context> blockIterator) {
        Field[] fields = blockIterator.getBlockMeta().get().toOutputFields().toArray(new Field[0]);
        SortOperator sortOperator = new SortOperator(
                blockIterator,
                fields,
                IntStream.range(0, fields.length).toArray(),
                IntStream.range(0, fields.length).mapToObj(s -> SortOrder.ASC_NULLS_FIRST).toArray(SortOrder[]::new),
                IntStream.range(0, fields.length).toArray()
        );
        return sortOperator;
    }

    /**
     * Row count and column count must match first; then each column is compared row by row, with
     * readers[i] used on column i of both blocks.
     */
    public static void equals(Block expect, Block target, BiFunction<DataColumn, Integer, Object>[] readers) {
        Preconditions.checkState(expect.getRowSize() == target.getRowSize());
        Preconditions.checkState(expect.getBlockMeta().dataTypes().length == target.getBlockMeta().dataTypes().length);
        BlockMeta blockMeta = expect.getBlockMeta();
        int rowSize = expect.getRowSize();
        for (int i = 0; i < blockMeta.size(); i++) {
            DataColumn expectColumn = expect.getDataColumns()[i];
            DataColumn targetColumn = target.getDataColumns()[i];
            for (int j = 0; j < rowSize; j++) {
                Object expectValue = readers[i].apply(expectColumn, j);
                Object targetValue = readers[i].apply(targetColumn, j);
                // 支持 nan
                if (expectValue == null || (expectValue instanceof Double && ((Double) expectValue).isNaN())) {
                    // Either null or NaN on the expect side accepts either on the target side, so
                    // expect NaN against target null passes.
                    Preconditions.checkState(targetValue == null || (targetValue instanceof Double && ((Double) targetValue).isNaN()));
                } else {
                    // Boxed equality applies here: Double.equals and Float.equals treat NaN as
                    // equal to itself but 0.0 and -0.0 as different, so expect 1.0 against target
                    // NaN, or 0.0 against -0.0, fails.
                    Preconditions.checkState(Objects.equals(expectValue, targetValue));
                }
            }
        }
    }


    /**
     * Builds a multiset of rows, keyed by one ObjectGroupKey per row filled with that row's values
     * in column order; reader[j] must match column j's type. Rows (1,a), (1,a), (2,b) give a count
     * of 2 for (1,a) and 1 for (2,b).
     */
    public static Map<ObjectGroupKey, Integer> build(Block expect, BiFunction<Block, Pair<Integer, Integer>, Object>[] reader) {
        Map<ObjectGroupKey, Integer> result = new HashMap<>();
        int columnSize = expect.getColumnSize();
        int rowSize = expect.getRowSize();
        for (int i = 0; i < rowSize; i++) {
            ObjectGroupKey key = new ObjectGroupKey(columnSize);
            for (int j = 0; j < columnSize; j++) {
                // The Pair is built as (row, column), and the readers pass its key and value to
                // the block getters in that order.
                key.put(reader[j].apply(expect, Pair.create(i, j)));
            }
            // Called after all columns are put and before the key is used in the map.
            key.resetAndHash();
            // Same as adding one to the count, starting from 1 for a key not yet present.
            if (result.containsKey(key)) {
                result.replace(key, result.get(key) + 1);
            } else {
                result.put(key, 1);
            }
        }
        return result;
    }

    /**
     * Produces readers that take a block and a (row, column) pair and return the cell boxed as an
     * Object. The Bit and Byte readers are built without error but throw
     * UnsupportedOperationException when applied.
     */
    public static class BlockObjectDataReader extends DataTypeVoidVisitor<BiFunction<Block, Pair<Integer, Integer>, Object>> {
        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitBit(BitDataType dataType) {
            return (block, pair) -> {
                throw new UnsupportedOperationException();
            };
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitByte(ByteDataType dataType) {
            return (block, pair) -> {
                throw new UnsupportedOperationException();
            };
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitBool(BoolDataType dataType) {
            return (block, pair) -> block.getBoolean(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitInt(IntDataType dataType) {
            return (block, pair) -> block.getInt(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitLong(LongDataType dataType) {
            return (block, pair) -> block.getLong(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitFloat(FloatDataType dataType) {
            return (block, pair) -> block.getFloat(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitDouble(DoubleDataType dataType) {
            return (block, pair) -> block.getDouble(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitString(StringDataType dataType) {
            return (block, pair) -> block.getString(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitTime(TimeDataType dataType) {
            return (block, pair) -> block.getTime(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitTimestamp(TimestampDataType dataType) {
            return (block, pair) -> block.getTimestamp(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitDate(DateDataType dataType) {
            return (block, pair) -> block.getDate(pair.getKey(), pair.getValue());
        }

        @Override
        public BiFunction<Block, Pair<Integer, Integer>, Object> visitNullable(NullableDataType dataType) {
            // Null cells return null before the inner type is read; the inner reader is rebuilt by
            // visiting the inner type on every call.
            return (block, pair) -> {
                if (block.isNull(pair.getKey(), pair.getValue())) {
                    return null;
                }
                return dataType.getInnerDataType().accept(this).apply(block, pair);
            };
        }
    }

    /**
     * Produces readers that take a column and a row index and return the value boxed as an Object;
     * the DataBuf method references compile only because DataColumn is usable as a DataBuf. Unlike
     * the block reader, Bit and Byte columns are read here too.
     */
    public static class DataColumnObjectReader extends DataTypeVoidVisitor<BiFunction<DataColumn, Integer, Object>> {
        @Override
        public BiFunction<DataColumn, Integer, Object> visitBit(BitDataType dataType) {
            return DataBuf::getBit;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitByte(ByteDataType dataType) {
            return DataBuf::getByte;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitBool(BoolDataType dataType) {
            return DataBuf::getBoolean;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitInt(IntDataType dataType) {
            return DataBuf::getInt;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitLong(LongDataType dataType) {
            return DataBuf::getLong;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitFloat(FloatDataType dataType) {
            return DataBuf::getFloat;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitDouble(DoubleDataType dataType) {
            return DataBuf::getDouble;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitString(StringDataType dataType) {
            return DataBuf::getString;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitTime(TimeDataType dataType) {
            return DataBuf::getTime;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitTimestamp(TimestampDataType dataType) {
            return DataBuf::getTimestamp;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitDate(DateDataType dataType) {
            return DataBuf::getDate;
        }

        @Override
        public BiFunction<DataColumn, Integer, Object> visitNullable(NullableDataType dataType) {
            // The null check comes first so the inner getter never reads a null slot; the inner
            // reader is looked up again on every call.
            return (dataColumn, integer) -> {
                if (dataColumn.isNull(integer)) {
                    return null;
                }
                return dataType.getInnerDataType().accept(this).apply(dataColumn, integer);
            };
        }
    }
}
