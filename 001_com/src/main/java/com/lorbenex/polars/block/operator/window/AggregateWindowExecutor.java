/*
 * Computes an aggregate over each window frame with one aggregator that puts every row in group 0.
 * When the frame start is unchanged and its end has grown, process feeds the aggregator only the
 * newly added rows. Otherwise it resets the aggregator and aggregates the whole frame.
 * currentStart and currentEnd track the bounds already aggregated. The frame's rows reach the
 * aggregator through AggregatorDataColumn, a view over the WindowIndex that also hides rows the
 * filter rejected.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.Constants;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class AggregateWindowExecutor extends AbstractWindowExecutor {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(AggregateWindowExecutor.class).instanceSize();

    private final AggregateSignature signature;

    private final Closer closer;
    private Aggregator aggregator;

    private int currentStart = 0;
    private int currentEnd = 0;
    /**
     * Group id for each input row passed to the aggregator; every entry is 0, so all rows fall in
     * the single group.
     */
    private int[] groupId;

    public AggregateWindowExecutor(AggregateSignature signature, Closer closer) {
        this.signature = signature;
        this.closer = closer;
        // Starts with BLOCK_ROW_SIZE entries; resetAggregator replaces it with a larger
        // zero-filled array when the index reports a larger group count.
        this.groupId = new int[Constants.BLOCK_ROW_SIZE];
        Arrays.fill(groupId, 0);
        resetAggregator();
    }

    @Override
    public void reset(WindowIndex data, WindowIndex[] columns) {
        // The parent binds the new index first, so resetAggregator sees its group count when
        // sizing groupId.
        super.reset(data, columns);
        resetAggregator();
    }

    @Override
    public void process(DataColumnBuilder builder, int peerGroupStart, int peerGroupEnd, int frameStart, int frameEnd, int outSize) {
        // An empty frame yields one placeholder per output row and leaves the aggregator state
        // untouched.
        if (frameStart >= frameEnd) {
            for (int i = 0; i < outSize; i++) {
                writeNull(builder);
            }
            return;
        }
        // frame 增大了
        if (frameStart == currentStart && frameEnd >= currentEnd && supportAppend()) {

            AggregatorDataColumn dc = new AggregatorDataColumn(data, currentEnd, frameEnd, filterMarks);
            aggregator.execute(dc, dc.rowSize, groupId);
            currentEnd = frameEnd;
        } else {
            // frame 有偏移时 直接全部重算
            resetAggregator();
            AggregatorDataColumn dc = new AggregatorDataColumn(data, frameStart, frameEnd, filterMarks);
            aggregator.execute(dc, dc.rowSize, groupId);
            currentStart = frameStart;
            currentEnd = frameEnd;
        }
        // The same group-0 result is written once per output row, so every row of the peer group
        // gets the same value.
        for (int i = 0; i < outSize; i++) {
            // 只有一个group 索引id= 0
            aggregator.getOutput(0, 1, aggregator.getResultType(), builder);
        }
    }

    private void writeNull(DataColumnBuilder builder) {
        DataType dataType = builder.getDataType();
        // Nullable types get a real null; non-nullable numeric types get zero, and any other
        // non-nullable type throws.
        if (dataType.isNullable()) {
            builder.writeNull();
        } else if (dataType.isInt()) {
            // dummy int value
            builder.writeInt(0);
        } else if (dataType.isLong()) {
            builder.writeLong(0L);
        } else if (dataType.isFloat()) {
            builder.writeFloat(0.0f);
        } else if (dataType.isDouble()) {
            builder.writeDouble(0.0);
        } else {
            throw new UnsupportedOperationException("Unsupported data type: " + dataType);
        }
    }

    @Override
    public boolean offsetEnable() {
        return true;
    }

    private void resetAggregator() {

        // currentStart is -1 right after a reset and becomes non-negative only once process has
        // aggregated a frame, so repeated resets with no work in between do nothing; the initial 0
        // makes the constructor's call create the aggregator.
        if (currentStart >= 0) {
            if (aggregator != null) {
                // 执行过update后才reset
                aggregator.reset();
            } else {
                aggregator = Aggregators.createBasic(signature, closer);
            }
            aggregator.ensureCapacity(1);
            currentStart = -1;
            currentEnd = -1;
        }

        // 如果传入了新的windowIndex且groupCount>groupId.length 需要扩容
        if (this.data != null && this.data.getGroupCount() > groupId.length) {
            this.groupId = new int[this.data.getGroupCount()];
            Arrays.fill(groupId, 0);
        }
    }

    @Override
    public long getRetainedSize() {
        // groupId is counted at 4 bytes per int element.
        return INSTANCE_SIZE + aggregator.getRetainedSize() + 4 * groupId.length;
    }

    private boolean supportAppend() {
        return signature.getAggregation() != AggregateSignature.Aggregation.MEDIAN;
    }

    /**
     * Read-only view of rows [start, end) of a WindowIndex, shifted so that row 0 is start; only
     * the value, null and error getters are supported and the rest throw.
     */
    private static class AggregatorDataColumn implements DataColumn {

        private final WindowIndex data;
        private final int start;
        private final int rowSize;
        private final boolean[] filter;

        AggregatorDataColumn(WindowIndex data, int start, int end, boolean[] filter) {
            this.data = data;
            this.start = start;
            this.rowSize = end - start;
            this.filter = filter;
        }

        @Override
        public int rowSize() {
            return rowSize;
        }

        @Override
        public DataType getDataType() {
            return data.getDataType();
        }

        @Override
        public FieldType getFieldType() {
            return data.getFieldType();
        }

        @Override
        public DataColumn filter(int[] retainedRows) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void reset() {
            throw new UnsupportedOperationException();
        }

        @Override
        public long getRetainedSize() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean getBit(int row) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean getBoolean(int row) {
            throw new UnsupportedOperationException();
        }

        @Override
        public byte getByte(int row) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getInt(int row) {
            return data.getInt(start + row);
        }

        @Override
        public double getDouble(int row) {
            return data.getDouble(start + row);
        }

        @Override
        public long getLong(int row) {
            return data.getLong(start + row);
        }

        @Override
        public float getFloat(int row) {
            return data.getFloat(start + row);
        }

        @Override
        public DataColumn getArray(int row) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getString(int row) {
            return data.getString(start + row);
        }

        @Override
        public Slice getSlice(int row) {
            return data.getSlice(start + row);
        }

        @Override
        public Date getDate(int row) {
            return data.getDate(start + row);
        }

        @Override
        public Time getTime(int row) {
            return data.getTime(start + row);
        }

        @Override
        public Timestamp getTimestamp(int row) {
            return data.getTimestamp(start + row);
        }

        @Override
        public boolean isNull(int row) {
            // A row the filter marked false is reported as null, as are rows that are null in the
            // index.
            return data.isNull(start + row) || (filter != null && !filter[start + row]);
        }

        @Override
        public boolean isError(int row) {
            return data.isError(start + row);
        }

        @Override
        public byte getErrorType(int row) {
            return data.getErrorType(start + row);
        }

    }
}
