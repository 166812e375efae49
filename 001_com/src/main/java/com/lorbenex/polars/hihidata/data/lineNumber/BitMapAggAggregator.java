/*
 * Aggregates integer line numbers into one RoaringBitmap for a single group. The first execute
 * call that sees a group id other than -1 fixes the group, and rows of any other group are
 * rejected. The column is then walked: int columns add their non-null values, while array columns
 * and nullable wrappers of line arrays recurse into each nested array. Every output method wraps
 * the same bitmap object, so an output reflects values added after it was taken.
 */
package com.lorbenex.polars.hihidata.data.lineNumber;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.jsy.LineArray;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.IdentityHashMap;
import java.util.function.IntPredicate;

import org.roaringbitmap.RoaringBitmap;

public class BitMapAggAggregator implements Aggregator {
    private final RoaringBitmap bitmap;
    /**
     * Tracks nested arrays by identity, so the same array object is read only once, even across
     * execute calls.
     */
    private final IdentityHashMap<DataColumn, Boolean> map = new IdentityHashMap<>();
    /**
     * The one group being collected. It stays -1 until execute meets a group id other than -1.
     */
    private int group;

    public BitMapAggAggregator() {
        this.bitmap = new RoaringBitmap();
        this.group = -1;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        if (group == -1) {
            // Scans the whole groupIds array, not only the first rowSize entries. If every entry
            // is -1, the group stays unset.
            for (int groupId : groupIds) {
                if (groupId != -1) {
                    this.group = groupId;
                    break;
                }
            }
        }

        for (int row = 0; row < rowSize; row++) {
            // Rows marked -1 are skipped. For example, with group 3, groupIds {3, -1, 5} throws on
            // the third row.
            if (groupIds[row] != -1 && groupIds[row] != this.group) {
                throw new IllegalStateException("array agg 2 bitmap only support one group");
            }
        }

        process(dc, r -> groupIds[r] != -1);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // Accepts a range covering at most one group id.
        Preconditions.checkArgument(endGroupId - startGroupId <= 1, "group id[%s, %s) unsupported", startGroupId, endGroupId);
        return new LineNumberBitmapDataColumn(this.bitmap);
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        // Requires exactly one requested group, and it must be the recorded one.
        Preconditions.checkArgument(groupIds.length == 1 && groupIds[0] == this.group);
        return new LineNumberBitmapDataColumn(this.bitmap);
    }

    @Override
    public DataColumn getEmptyOutput() {
        return new LineNumberBitmapDataColumn(new RoaringBitmap());
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(new LineNumberBitmapType());
    }

    @Override
    public void ensureCapacity(int groupCount) {
        //do nothing
    }

    @Override
    public long getRetainedSize() {
        // Reports only the bitmap's size; the identity map is not counted.
        return bitmap.getLongSizeInBytes();
    }

    private void process(DataColumn dataColumn, IntPredicate predicate) {
        if (dataColumn == null) {
            return;
        }
        if (DataTypes.isArray(dataColumn.getDataType())) {
            visitLineArray(dataColumn, predicate);
        } else if (DataTypes.isInt(dataColumn.getDataType())) {
            visitNullableIntArray(dataColumn, predicate);
        } else if (dataColumn.getClass() == NullableDataColumn.class) {
            // Only the exact NullableDataColumn class qualifies. Its inner column must be a
            // LineArray whose size and null flags match the wrapper row by row.
            LineArray inner = (LineArray) ((NullableDataColumn) dataColumn).getInner();
            Preconditions.checkState(inner.rowSize() == dataColumn.rowSize());
            for (int i = 0; i < inner.rowSize(); i++) {
                Preconditions.checkState(inner.isNull(i) == dataColumn.isNull(i));
            }
            visitLineArray(inner, predicate);
        } else {
            throw new UnsupportedOperationException(dataColumn.getClass().getSimpleName());
        }
    }

    private void visitLineArray(DataColumn lineArray, IntPredicate predicate) {
        int n = lineArray.rowSize();
        for (int row = 0; row < n; row++) {
            if (!predicate.test(row)) {
                continue;
            }
            DataColumn array = lineArray.getArray(row);
            if (!map.containsKey(array)) {
                // Every element of a nested array is read, because group filtering applies only to
                // the outer rows.
                process(array, r -> true);
                map.put(array, true);
            }
        }
    }

    private void visitNullableIntArray(DataColumn dataColumn, IntPredicate predicate) {
        int n = dataColumn.rowSize();
        for (int row = 0; row < n; row++) {
            if (dataColumn.isNull(row) || !predicate.test(row)) {
                continue;
            }
            // Repeated values collapse, since the bitmap is a set.
            bitmap.add(dataColumn.getInt(row));
        }
    }
}
