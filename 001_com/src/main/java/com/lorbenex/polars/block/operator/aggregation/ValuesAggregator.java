/*
 * Gathers all values of a column for each group into an array. execute appends each row with a
 * group id other than -1 to that group's builder, which is created on first use. The growth of
 * each builder is added to totalMemSize, and getRetainedSize returns that total. getOutput then
 * writes one array per group id from startGroupId up to, but not including, endGroupId.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import org.jetbrains.annotations.Nullable;

/**
 * values取值
 */
public class ValuesAggregator implements Aggregator {
    private final FieldType argType;
    private final DataColumnAppender appender;
    private final DataColumnCreator elementCreator;
    /**
     * One builder per group id, holding that group's values in row order.
     */
    private final ObjectBigArray<DataColumnBuilder> values = new ObjectBigArray<>();
    private long totalMemSize = 0;

    public ValuesAggregator(FieldType argType) {
        this.argType= argType;
        this.appender = DataColumnAppenders.create(argType);
        this.elementCreator = DataColumnCreatorFactory.getInstance(argType);
    }

    @Override
    public void execute(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                DataColumnBuilder elementBuilder = values.get(groupId);
                if (elementBuilder == null) {
                    // Groups with no rows get no builder.
                    elementBuilder = elementCreator.create(1);
                    values.set(groupId, elementBuilder);
                }
                // Measuring before and after the append charges only the bytes this row added.
                long retainedSize = elementBuilder.getRetainedSize();
                appender.append(dc, row, elementBuilder);
                totalMemSize += elementBuilder.getRetainedSize() - retainedSize;
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // The capacity is one more than the number of groups written by the loop below.
        DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            ret.writeArray(values.get(groupId).build());
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        throw new UnsupportedOperationException("暂不支持");
    }

    @Override
    public FieldType getResultType() {
        // The result is an array of the argument's data type, keeping the argument's layout and
        // compression types.
        return FieldTypes.create(DataTypes.createArray(argType.getDataType()),
                argType.getDataLayoutType(),
                argType.getCompressType());
    }

    @Override
    public void ensureCapacity(int groupCount) {
        // Only the builder array is sized here; builders are created lazily in execute.
        values.ensureCapacity(groupCount);
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getRetainedSize() {
        return totalMemSize;
    }
}
