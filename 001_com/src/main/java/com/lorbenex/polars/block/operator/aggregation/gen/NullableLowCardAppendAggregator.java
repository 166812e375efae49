/*
 * Collects, for each group, the distinct non-null strings of a column, then emits each group's set
 * joined by the inherited concat, or null when the group collected nothing. execute fills the
 * inherited data list, which is indexed by group id. getOutput reads a contiguous range of group
 * ids. getNullableOutput reads an arbitrary sequence of ids. Both output methods apply the same
 * rule: an empty set becomes null.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import org.jetbrains.annotations.NotNull;

public class NullableLowCardAppendAggregator extends LowCardAppendAggregator {

    public NullableLowCardAppendAggregator() {
        super();
    }

    public NullableLowCardAppendAggregator(@NotNull String separator) {
        super(separator);
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // Rows with group id -1 are skipped. The groupers in this package write -1 for rows
            // that a predicate filtered out.
            if (groupId != -1) {
                ObjectOpenHashSet<UTF8String> arr = data.get(groupId);
                // The set is created before the null test, so a group whose rows are all null
                // still gets an entry, and that entry later becomes a null output.
                if (arr == null) {
                    arr = new ObjectOpenHashSet<>();
                    data.set(groupId, arr);
                }
                if (!dc.isNull(row)) {
                    // The hash set drops repeats, so a value seen in many rows of one group
                    // contributes once.
                    arr.add(dc.getUTF8String(row));
                }
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
        // The loop reads group ids from startGroupId inclusive to endGroupId exclusive.
        for (int i = startGroupId; i < endGroupId; i++) {
            ObjectOpenHashSet<UTF8String> arr = data.get(i);
            if (arr.size() == 0) {
                ret.writeNull();
            } else {
                ret.writeUTF8String(concat(arr));
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        int rowSize = groupIds.length;
        // The result type is wrapped as nullable, because empty groups produce null rows.
        DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
        for (int i = 0; i < rowSize; i++) {
            ObjectOpenHashSet<UTF8String> arr = data.get(groupIds[i]);
            if (arr.size() == 0) {
                ret.writeNull();
            } else {
                ret.writeUTF8String(concat(arr));
            }
        }
        return ret.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING);
    }
}
