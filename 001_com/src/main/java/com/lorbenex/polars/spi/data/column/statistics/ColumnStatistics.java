/*
 * Gathers column statistics batch by batch: update walks every row, counts nulls and error cells,
 * and passes every other cell to a subclass's updateCell, which tracks min and max and feeds the
 * shared HyperLogLog sketch behind getDistinctCount. The create factory picks the subclass from
 * the field's data type, and wraps it in LowCardStatistics for low-cardinality fields. encode and
 * reset round-trip state through protobuf. The base message holds the counters and the sketch, and
 * each subclass nests those bytes inside its own message, so bytes must be decoded by the same
 * class that produced them.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.statistics.ProtoStatistics;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.cardinality.HyperLogLog;
import com.lorbenex.polars.spi.data.column.statistics.cardinality.HyperLogLogUtils;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * 列统计信息，包括：
 * 空值数
 * 数据量（行数）
 * 数据占用的字节数
 * 基数
 * 最大最小（数值）
 */
public abstract class ColumnStatistics {

    /**
     * Target relative error of the distinct-count sketch; standardErrorToBuckets turns it into the
     * bucket count used for each new sketch.
     */
    private static final double DEFAULT_STANDARD_ERROR = 0.023;

    /**
     * 空值数量
     */
    protected long nullsCount = 0;

    /**
     * 行数，包括空数值
     */
    protected long rowsCount = 0;

    /**
     * 列存储大小，包括空值在内的所有数据的大小
     */
    protected long columnSize = 0;

    /**
     * 基数
     */
    protected HyperLogLog hll = HyperLogLog.newInstance(HyperLogLogUtils.standardErrorToBuckets(DEFAULT_STANDARD_ERROR));


    /**
     * Low-cardinality fields get a wrapper whose inner statistics come from the same data-type
     * dispatch as any other field.
     */
    public static ColumnStatistics create(FieldType field) {
        if (FieldTypes.isLowCard(field)) {
            return new LowCardStatistics(create(field.getDataType()));
        }
        return create(field.getDataType());
    }

    private static ColumnStatistics create(DataType dataType) {
        // Nullable is stripped first so that a nullable type and its plain type share one
        // implementation.
        dataType = DataTypes.unwrapNullable(dataType);

        // 按类型下标选择统计实现，不支持的类型返回 null
        switch (dataType.getTypeIndex()) {
            case 5:
                return new IntStatistics();
            case 6:
                return new FloatStatistics();
            case 8:
                return new DoubleStatistics();
            case 9:
                return new StringStatistics();
            case 7:
                return new LongStatistics();
            case 11:
                return new LongStatistics();
            case 12:
                return new LongStatistics();
            case 13:
                return new LongStatistics();
            default:
                return null;
        }
    }

    /**
     * 序列化
     */
    public byte[] encode() {

        // Subclasses embed this byte array in their own message rather than extending this one.
        return ProtoStatistics.BaseStatistics.newBuilder()
                .setNullsCount(nullsCount)
                .setRowsCount(rowsCount)
                .setColumnSize(columnSize)
                .setHyperLogLog(ByteString.copyFrom(hll.serialize().getBytes()))
                .build().toByteArray();
    }

    /**
     * Replaces all base state, including the sketch, instead of merging into it. The input must be
     * bare BaseStatistics bytes, which subclasses unwrap from their own message first.
     */
    public void reset(byte[] input) throws IOException {
        ProtoStatistics.BaseStatistics base = ProtoStatistics.BaseStatistics.parseFrom(input);

        this.nullsCount = base.getNullsCount();
        this.rowsCount = base.getRowsCount();
        this.columnSize = base.getColumnSize();
        this.hll = HyperLogLog.newInstance(Slices.wrappedBuffer(base.getHyperLogLog().toByteArray()));
    }

    public final long getNullsCount() {
        return nullsCount;
    }

    public final long getRowsCount() {
        return rowsCount;
    }

    /**
     * 最大值
     */
    public abstract double maxValue();

    /**
     * 最小值
     */
    public abstract double minValue();

    public final long getColumnSize() {
        return columnSize;
    }

    public long getDistinctCount() {
        return hll.cardinality();
    }

    public abstract Kind getKind();

    /**
     * Example: a 4-row batch with one null and one error cell adds 2 to nullsCount, calls
     * updateCell twice and adds 4 to rowsCount. Counters accumulate across calls, so the same
     * batch fed twice is counted twice.
     */
    public void update(DataColumn dataColumn) {
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i) || dataColumn.isError(i)) {
                nullsCount++;
            } else {
                updateCell(dataColumn, i);
            }
        }

        rowsCount = rowsCount + dataColumn.rowSize();
        // 内存占用
        columnSize = columnSize + dataColumn.getRetainedSize();
    }

    /**
     * Called only for non-null, non-error positions.
     */
    abstract void updateCell(DataColumn dataColumn, int position);


    @Override
    public String toString() {
        return String.format("{rowsCount=%d,nullsCount=%d,columnSize=%d,distinctCount=%d}", rowsCount, nullsCount, columnSize, hll.cardinality());
    }

    /**
     * Base keys go in first, then the subclass hook adds its own keys to the same flat map, so a
     * subclass key with the same name would overwrite the base value.
     */
    public String toJson() throws Exception{
        Map<String, Object> map = new HashMap<>();
        map.put("rowsCount", rowsCount);
        map.put("nullsCount", nullsCount);
        map.put("columnSize", columnSize);
        map.put("distinctCount", getDistinctCount());
        toJson(map);

        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(map);
    }

    protected abstract void toJson(Map<String, Object> map);

    /**
     * Each kind carries a unique integer index and a no-arg factory used to rebuild statistics
     * when decoding; BOOL has no factory.
     */
    enum Kind {
        BOOL(0, null),
        INT(1, IntStatistics::new),
        LONG(2, LongStatistics::new),
        FLOAT(3, FloatStatistics::new),
        DOUBLE(4, DoubleStatistics::new),
        STRING(5, StringStatistics::new),
        NONE(6, NoneStatistics::new),
        LOWCARD(7, LowCardStatistics::new);

        static final Map<Integer, Kind> values = new HashMap<>();

        static {
            // A duplicate index aborts class initialization with IllegalStateException.
            for (Kind t : Kind.values()) {
                if (values.containsKey(t.index)) {
                    throw new IllegalStateException();
                }
                values.put(t.index, t);
            }
        }

        final int index;

        final Supplier<ColumnStatistics> supplier;

        Kind(int index, Supplier<ColumnStatistics> supplier) {
            this.index = index;
            this.supplier = supplier;
        }

        /**
         * An unknown index throws IllegalStateException rather than returning null.
         */
        static Kind valueOf(int index) {
            Kind type = values.get(index);
            if (type == null) {
                throw new IllegalStateException("找不到 Type: " + index);
            }
            return type;
        }

    }
}
