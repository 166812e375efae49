/*
 * Test helpers that load text values into column builders and run queries to collect their result
 * blocks. parseStringAndAppend picks a per-type writer from StringDataParser, a visitor that
 * returns a lambda for each data type, and maps the text null to a null value. The query methods
 * send a QueryTask through a Transaction and, when the result is ok, open its DataPipeline, poll
 * it until upstream is empty and close it in a finally; the list forms also throw if the pipeline
 * ends in an incorrect state. nextRow advances a row cursor, a block paired with a row index,
 * across a BlockIterator.
 */
package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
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
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class Utils4Test {
    /**
     * Shared by every call; visitNullable passes this same instance on for the inner type.
     */
    private static StringDataParser stringDataParser = new StringDataParser();

    public static void parseStringAndAppend(DataType dataType, DataColumnBuilder dataColumn, String str){
        // str must not be null, since the check below calls toLowerCase on it; text equal to null
        // in any letter case, such as NULL, is passed on as a null value, which the writers below
        // store with writeNull except the bit writer.
        BiConsumer<DataColumnBuilder, String> function = dataType.accept(stringDataParser);
        if(str.toLowerCase().equals("null")) {
            function.accept(dataColumn, null);
        } else {
            function.accept(dataColumn, str);
        }
    }

    /**
     * The key is the block and the value the row index within it; with no current row, or at the
     * last row of its block, the iterator moves to its next block and row 0 of that block is
     * returned, and when no block is left the result is empty. E.g. in a 5-row block, index 3
     * gives index 4 of the same block, while index 4 fetches the next block.
     */
    private static Optional<Pair<Block, Integer>> nextRow(BlockIterator<Void> it, Optional<Pair<Block, Integer>> currentRow) {
        // 1. current row exists && current row is not last one in current block, return the next row in the same block
        if(currentRow.isPresent() && currentRow.get().getValue() + 1 < currentRow.get().getKey().getRowSize()) {
            return Optional.of(new Pair<>(currentRow.get().getKey(), currentRow.get().getValue() + 1));
        }
        // 2. get next block
        if(!it.nextBlock(null)) {
            return Optional.empty();
        }
        return Optional.of(new Pair<>(it.getCurrentBlock(null).get().get(), 0));
    }

    /**
     * Runs the plan wrapped in a new QueryTask.
     */
    public static List<Block> query(Transaction txn, RelationNode query) {
        return query(txn, new QueryTask(query));
    }

    /**
     * A result that is not ok gives an empty list and no exception; the cast below takes every ok
     * result to be a DataResult.
     */
    public static List<Block> query(Transaction txn, QueryTask query) {
        Result queryResult = txn.query(query);
        List<Block> r = new ArrayList<>();
        if (queryResult.ok()) {
            DataPipeline pipeline = ((DataResult) queryResult).getPipeline();
            read(r, pipeline);
        }
        return r;
    }

    private static void read(List<Block> r, DataPipeline pipeline) {
        pipeline.open();
        try {
            while (!pipeline.upstreamEmpty()) {
                // An empty Optional means no block this round; the loop keeps polling until
                // upstreamEmpty reports true.
                Optional<Block> optionalBlock = pipeline.tryFetchBlock();
                optionalBlock.ifPresent(r::add);
            }
            // Checked only after draining, so blocks already added stay in r when this throws; a
            // missing message becomes no detail.
            if (!pipeline.isCorrectState()) {
                throw new IllegalStateException(pipeline.getFailedMessage().orElse("no detail"));
            }
        } finally {
            try {
                // Runs even when the loop or the state check threw; an IOException from close is
                // rethrown from the finally and then replaces any exception already propagating.
                pipeline.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Drains a pipeline the caller already holds into a fresh list, with the same state check and
     * closing as above.
     */
    public static List<Block> read(DataPipeline pipeline) {
        List<Block> r = new ArrayList<>();
        read(r, pipeline);
        return r;
    }

    /**
     * Uses QueryTaskConfig.defaultConfig().
     */
    public static void query(Transaction txn, QueryTask query, Consumer<Block> blockConsumer) {
        query(txn, query, QueryTaskConfig.defaultConfig(), blockConsumer);
    }

    /**
     * Hands each fetched block to blockConsumer as it arrives instead of collecting them; a result
     * that is not ok calls nothing, and an IOException from close is wrapped as a
     * RuntimeException.
     */
    public static void query(Transaction txn, QueryTask query, QueryTaskConfig config, Consumer<Block> blockConsumer) {
        Result queryResult = txn.query(query, config);
        if (queryResult.ok()) {
            DataPipeline pipeline = ((DataResult) queryResult).getPipeline();
            pipeline.open();
            try {
                while (!pipeline.upstreamEmpty()) {
                    Optional<Block> optionalBlock = pipeline.tryFetchBlock();
                    optionalBlock.ifPresent(blockConsumer::accept);
                }
            } finally {
                try {
                    pipeline.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Visitor that returns, per column data type, a writer lambda taking a builder and a string,
     * where a null string stands for a null value.
     */
    private static class StringDataParser extends DataTypeVoidVisitor<BiConsumer<DataColumnBuilder, String>> {

        @Override
        public BiConsumer<DataColumnBuilder, String> visitBit(BitDataType dataType) {
            // Bits have no null: Boolean.parseBoolean gives true only for true in any letter case,
            // so null or any other text writes a 0 bit.
            return (dc, str) -> {
                if(Boolean.parseBoolean(str)){
                    dc.writeBit1();
                } else {
                    dc.writeBit0();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitByte(ByteDataType dataType) {
            return (dc, str) -> {
                if(str != null) {
                    // Byte.parseByte throws NumberFormatException on text it cannot parse or out
                    // of range, e.g. 300; the other numeric writers parse the same way for their
                    // types.
                    dc.writeByte(Byte.parseByte(str));
                }else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitBool(BoolDataType dataType) {
            return (dc, str) -> {
                if(str != null){
                    // Any text other than true in any letter case is written as false; only null
                    // writes a null.
                    dc.writeBool(Boolean.parseBoolean(str));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitInt(IntDataType dataType) {
            return (dc, str) -> {
                if(str != null){
                    dc.writeInt(Integer.parseInt(str));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitLong(LongDataType dataType) {
            return (dc, str) -> {
                if(str != null){
                    dc.writeLong(Long.parseLong(str));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitFloat(FloatDataType dataType) {
            return (dc, str) -> {
                if(str != null){
                    dc.writeFloat(Float.parseFloat(str));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitDouble(DoubleDataType dataType) {
            return (dc, str) -> {
                if(str != null){
                    dc.writeDouble(Double.parseDouble(str));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitString(StringDataType dataType) {
            return (dc, str) -> {
                if(str != null) {
                    dc.writeString(str);
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitTime(TimeDataType dataType) {
            return (dc, str) -> {
                if(str != null) {
                    // Stored as epoch milliseconds from getTime; Time.valueOf expects hh:mm:ss and
                    // reads it in the JVM's default time zone.
                    dc.writeLong(Time.valueOf(str).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitTimestamp(TimestampDataType dataType) {
            return (dc, str) -> {
                if(str != null) {
                    // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...] in the default time
                    // zone; the value is stored as epoch milliseconds.
                    dc.writeLong(Timestamp.valueOf(str).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitDate(DateDataType dataType) {
            return (dc, str) -> {
                if(str != null) {
                    // Date.valueOf expects yyyy-[m]m-[d]d in the default time zone; the value is
                    // stored as epoch milliseconds.
                    dc.writeLong(Date.valueOf(str).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitNullable(NullableDataType dataType) {
            return (dc, str) -> {
                // The inner type's writer is looked up on every call and given the same builder
                // and string, so a null string reaches the inner writer unchanged.
                BiConsumer<DataColumnBuilder, String> inner = dataType.getInnerDataType().accept(this, null);
                inner.accept(dc, str);
            };
        }
    }
}
