/*
 * Groups rows by a pair of 32-bit keys. Each key comes either from a non-nullable int column or
 * from the dictionary index of a low-cardinality column. The pair is packed into one long and
 * mapped to a dense id in a fastutil Long2IntOpenHashMap. Only addColumns without a predicate is
 * supported; single-row lookup, key readback and predicate filtering throw. New ids equal the map
 * size at insertion, so they run 0, 1, 2 in first-seen order until limit keys exist, after which
 * unseen pairs get -1. Once a batch ends with at least threshold keys, an exception is raised.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.io.IOException;

public class IntIntIDGrouper implements IDGrouper {
    private final Long2IntOpenHashMap map = new Long2IntOpenHashMap();
    private final int limit;
    private final boolean[] isLowCard;
    private int threshold = Integer.MAX_VALUE;

    public IntIntIDGrouper(int limit, FieldType[] types) {
        // The types must satisfy match, and limit must be positive.
        Preconditions.checkArgument(match(types));
        Preconditions.checkArgument(limit > 0);
        this.limit = limit;
        isLowCard = new boolean[2];
        isLowCard[0] = FieldTypes.isLowCard(types[0]);
        isLowCard[1] = FieldTypes.isLowCard(types[1]);
    }

    public static boolean match(FieldType[] types) {
        if (types.length != 2) {
            return false;
        }
        // Since && binds tighter than ||, each side accepts either a non-nullable int or a
        // low-cardinality type. Exactly two types are required.
        return (types[0].getDataType().isInt() && !types[0].getDataType().isNullable() || FieldTypes.isLowCard(types[0])) &&
                (types[1].getDataType().isInt() && !types[1].getDataType().isNullable() || FieldTypes.isLowCard(types[1]));
    }

    @Override
    public IDGrouper withMapThreshold(int mapThreshold) {
        // A negative threshold disables the check by using Integer.MAX_VALUE.
        this.threshold = mapThreshold < 0 ? Integer.MAX_VALUE : mapThreshold;
        return this;
    }

    @Override
    public int getGroupId4ColumnData(DataColumn[] columns, int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addGroupId4ColumnData(DataColumn[] columns, int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readColumnData(int groupId, DataColumnBuilder[] columnBuilders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize) {
        // Dispatches on which of the two columns are low-cardinality. This is fixed for the
        // instance.
        if (!isLowCard[0] && !isLowCard[1]) {
            allInt(groupIds, commonDimColumns, rowSize);
        } else if (isLowCard[0] && isLowCard[1]) {
            allLowCard(groupIds, commonDimColumns, rowSize);
        } else if (isLowCard[1]) {
            oneCard(groupIds, commonDimColumns, rowSize);
        } else {
            // The columns are swapped so the low-cardinality column sits in slot 1, where oneCard
            // expects it. The packed halves are then in reversed order, which stays consistent
            // because isLowCard never changes.
            oneCard(groupIds, new DataColumn[]{commonDimColumns[1], commonDimColumns[0]}, rowSize);
        }
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn predicate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getGroupCount() {
        return map.size();
    }

    @Override
    public void releaseMemory() {
        map.clear();
    }

    @Override
    public long getRetainedSize() {
        // The size is estimated at 12 bytes per entry: an 8-byte key plus a 4-byte id.
        return map.size() * 12L;
    }

    @Override
    public void close() throws IOException {
        map.clear();
    }

    private void allInt(int[] ids, DataColumn[] cols, int rowSize) {
        for (int i = 0; i < rowSize; i++) {
            // The lambda runs before insertion, so map.size() is the count of existing keys. The
            // first key gets 0 and the second distinct key gets 1. Once size reaches limit,
            // getOrDefault returns known ids and -1 for new pairs.
            ids[i] = limit <= map.size() ?
                    map.getOrDefault(cc(cols[0].getInt(i), cols[1].getInt(i)), -1) :
                    map.computeIfAbsent(cc(cols[0].getInt(i), cols[1].getInt(i)), k -> map.size());
        }
        // The threshold is checked only after the whole batch. With threshold 100, the batch that
        // brings the key count to 100 or more throws.
        if (map.size() >= threshold) {
            throw new IllegalStateException(String.format("map threshold[%s]", threshold));
        }
    }

    private void allLowCard(int[] ids, DataColumn[] cols, int rowSize) {
        // Both columns must implement LowCardinality; their dictionary indexes are used as keys
        // instead of the values.
        LowCardinality card0 = (LowCardinality) cols[0];
        LowCardinality card1 = (LowCardinality) cols[1];
        for (int i = 0; i < rowSize; i++) {
            ids[i] = limit <= map.size() ?
                    map.getOrDefault(cc(card0.getIndex(i), card1.getIndex(i)), -1) :
                    map.computeIfAbsent(cc(card0.getIndex(i), card1.getIndex(i)), k -> map.size());
        }
        if (map.size() >= threshold) {
            throw new IllegalStateException(String.format("map threshold[%s]", threshold));
        }
    }

    private void oneCard(int[] ids, DataColumn[] cols, int rowSize) {
        LowCardinality card = (LowCardinality) cols[1];
        for (int i = 0; i < rowSize; i++) {
            ids[i] = limit <= map.size() ?
                    map.getOrDefault(cc(cols[0].getInt(i), card.getIndex(i)), -1) :
                    map.computeIfAbsent(cc(cols[0].getInt(i), card.getIndex(i)), k -> map.size());
        }
        if (map.size() >= threshold) {
            throw new IllegalStateException(String.format("map threshold[%s]", threshold));
        }
    }

    private long cc(int high, int low) {
        // high goes in the upper 32 bits, and low is masked so its sign extension cannot overwrite
        // them. For example, high 1 and low -1 pack to 0x00000001FFFFFFFF.
        return (((long) high << 32) & 0xFFFFFFFF00000000L) | ((long) low & 0xFFFFFFFFL);
    }
}
