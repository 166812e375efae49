/*
 * Extends the ordered distinct string-append aggregator so that its output columns never hold
 * null. A group whose concatenated result is null is written as an empty string instead, and so is
 * a row with no group. Both output methods read per-group results from the inherited concator and
 * build a fresh column sized to the request.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.aggregation.StringOrderedDistinctAppendAggregator;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

/**
 * Ordered distinct string concatenation that outputs an empty string instead of null.
 */
public class BiStringOrderedDistinctAppendAggregator extends StringOrderedDistinctAppendAggregator {

    public BiStringOrderedDistinctAppendAggregator(Closer closer, SortOrder order, boolean nullable, String separator) {
        super(closer, order, nullable, separator);
    }

    @Override
    public DataColumn getOutput(int left, int right) {
        // Builds one row per group id in the half-open range [left, right). For example, left 2
        // and right 5 yield the results of groups 2, 3 and 4, in that order.
        DataColumnBuilder retBuilder = DataColumnCreator.create(this.getResultType(), right - left);
        for (int i = left; i < right; i++) {
            UTF8String ret = concator.getResultStr(i);
            // A null result for the group becomes an empty string, so the column built here
            // contains no nulls.
            if (ret == null) {
                retBuilder.writeUTF8String(UTF8String.fromString(""));
            } else {
                retBuilder.writeUTF8String(ret);
            }
        }
        return retBuilder.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        // The column type is declared nullable, yet every slot is written with a string, including
        // slots with no group.
        DataColumnBuilder retBuilder = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);
        for (int i = 0; i < groupIds.length; i++) {
            int groupId = groupIds[i];
            // A group id of -1 marks a row that belongs to no group; it is written as an empty
            // string rather than as a null.
            if (groupId == -1) {
                retBuilder.writeUTF8String(UTF8String.fromString(""));
            } else {
                UTF8String ret = concator.getResultStr(groupId);
                if (ret == null) {
                    retBuilder.writeUTF8String(UTF8String.fromString(""));
                } else {
                    retBuilder.writeUTF8String(ret);
                }
            }
        }
        return retBuilder.build();
    }
}
