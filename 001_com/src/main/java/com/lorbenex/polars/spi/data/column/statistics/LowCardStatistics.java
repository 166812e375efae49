/*
 * Statistics for low-cardinality columns, where cells are indexes into a dictionary column. update
 * makes two passes over each batch. In the first, updateCell adds dictionary indexes to the sketch
 * and tracks dictionary size; in the second, the inner statistics for the value type keep min, max
 * and their own counts. encode nests the base bytes, the inner kind and the inner bytes in one
 * message, and reset rebuilds the inner object from that kind before decoding it.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.statistics.ProtoStatistics;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;

import java.io.IOException;
import java.util.Map;

public class LowCardStatistics extends ColumnStatistics {
    /**
     * Value-type statistics; when the object is made with the no-arg constructor, reset supplies
     * this.
     */
    private ColumnStatistics inner = null;

    /**
     * 当前字典的容量
     */
    private int dictionaryCapacity = 0;

    /**
     * 当前字典实际已用的量
     */
    private long dictionaryRetainSize = 0;

    public LowCardStatistics() {
    }

    public LowCardStatistics(ColumnStatistics inner) {
        this.inner = inner;
    }

    public int getDictionaryCapacity() {
        return dictionaryCapacity;
    }

    public long getDictionaryRetainSize() {
        return dictionaryRetainSize;
    }

    public ColumnStatistics getInner() {
        return Preconditions.checkNotNull(inner);
    }

    @Override
    public Kind getKind() {
        return Kind.LOWCARD;
    }

    /**
     * Both passes read the same column, so rows and nulls are counted here and again in inner.
     */
    @Override
    public void update(DataColumn dataColumn) {
        super.update(dataColumn);
        inner.update(dataColumn);
    }

    @Override
    void updateCell(DataColumn dataColumn, int position) {
        // Every column given to update must be a LowCardinality, or this cast throws
        // ClassCastException.
        LowCardinality lowCard = (LowCardinality) dataColumn;

        final DataColumn dictionary = lowCard.getDictionary();

        // 字典大小，当字典更新后对应更新
        if (dictionaryRetainSize < dictionary.getRetainedSize()) {
            // Only the growth since the last size seen is added on top of the column's own
            // retained size. For example, a dictionary seen at 100 and then 160 bytes adds 100 and
            // then 60; a smaller dictionary adds nothing.
            columnSize += dictionary.getRetainedSize() - dictionaryRetainSize;

            dictionaryRetainSize = dictionary.getRetainedSize();
        }

        // Overwritten on every non-null cell, so it reflects the latest dictionary's row count; an
        // all-null batch leaves it unchanged.
        dictionaryCapacity = dictionary.rowSize();

        // The distinct count is taken over dictionary indexes, not over the values they point to.
        hll.add(lowCard.getIndex(position));
    }


    @Override
    public byte[] encode() {
        byte[] base = super.encode();
        byte[] innerEncode = inner.encode();

        return ProtoStatistics.LowCardStatistics.newBuilder()
                .setBase(ByteString.copyFrom(base))
                .setInnerKind(ProtoConverter.convert(inner.getKind()))
                .setInnerStatistics(ByteString.copyFrom(innerEncode))
                .setDictionaryCapacity(dictionaryCapacity)
                .setDictionaryRetainSize(dictionaryRetainSize)
                .build().toByteArray();
    }

    @Override
    public void reset(byte[] input) throws IOException {
        ProtoStatistics.LowCardStatistics proto = ProtoStatistics.LowCardStatistics.parseFrom(input);
        super.reset(proto.getBase().toByteArray());

        ProtoStatistics.StatisticsKind kindProto = proto.getInnerKind();
        // The stored kind selects the factory that makes an empty inner object, which then decodes
        // its own nested bytes.
        ColumnStatistics.Kind type = ProtoConverter.convert(kindProto);
        this.inner = type.supplier.get();
        this.inner.reset(proto.getInnerStatistics().toByteArray());

        this.dictionaryCapacity = proto.getDictionaryCapacity();
        this.dictionaryRetainSize = proto.getDictionaryRetainSize();
    }

    @Override
    public double maxValue() {
        // No single numeric range exists at this level; read it from getInner().
        throw new UnsupportedOperationException();
    }

    @Override
    public double minValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return String.format("{dictCapacity=%d,dictRetainSize=%d,base=%s,inner=%s}", dictionaryCapacity, dictionaryRetainSize, super.toString(), inner);
    }


    @Override
    protected void toJson(Map<String, Object> map) {
        map.put("dictCapacity", dictionaryCapacity);
        map.put("dictRetainSize", dictionaryRetainSize);
        // Calls the inner hook, not the inner object's public toJson, so only the inner type, min
        // and max join this flat map; the inner counters are left out.
        inner.toJson(map);
    }
}
