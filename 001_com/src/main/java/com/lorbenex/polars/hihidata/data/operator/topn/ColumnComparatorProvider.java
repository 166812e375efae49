/*
 * Turns a data type into a comparator of one row of a left column against one row of a right
 * column, under a given sort order. Wrapper types are layered: the errable check runs first, then
 * the inner type's comparator, and for a nullable inner type that one checks nulls before reaching
 * the plain value comparison. The fixed results for mixed error, null and value pairs are worked
 * out once in the constructor from direction and null placement. Plain value results are
 * multiplied by a sign that flips them for descending.
 */
package com.lorbenex.polars.hihidata.data.operator.topn;

import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.tools.ComparatorFactory;

public class ColumnComparatorProvider extends AbstractDataTypeVoidVisitor<ColumnComparator> {
    private final SortOrder sortOrder;
    /**
     * These are the fixed results for when exactly one side is null or an error. For
     * ASC_NULLS_LAST they order values first, then errors, then nulls. For DESC_NULLS_FIRST they
     * order nulls, then errors, then values.
     */
    private final int leftNullRightNotNull;
    private final int leftNotNullRightNull;
    private final int leftErrorRightNull;
    private final int leftErrorRightNotNull;
    private final int rightErrorLeftNull;
    private final int rightErrorLeftNotNull;
    // 排序方式
    private final int correction;

    public ColumnComparatorProvider(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        // With nulls first, a non-null left row must sort after a null right row, hence a positive
        // result.
        this.leftNotNullRightNull = sortOrder.isNullsFirst() ? 1 : -1;
        this.leftNullRightNotNull = -leftNotNullRightNull;
        // Errors sort after non-null values when ascending and before them when descending.
        // Against nulls, errors take the same side as non-null values so the order stays consistent.
        this.leftErrorRightNull = leftNotNullRightNull;
        this.leftErrorRightNotNull = sortOrder.isAscending() ? 1 : -1;
        this.rightErrorLeftNull = -leftErrorRightNull;
        this.rightErrorLeftNotNull = -leftErrorRightNotNull;
        // Multiplying by -1 reverses every plain value comparison for descending orders.
        this.correction = sortOrder.isAscending() ? 1 : -1;
    }

    @Override
    public ColumnComparator visitInt(IntDataType dataType) {
        return (left, leftRow, right, rightRow) -> {
            return Integer.compare(left.getInt(leftRow), right.getInt(rightRow)) * correction;
        };
    }

    @Override
    public ColumnComparator visitLong(LongDataType dataType) {
        return (left, leftRow, right, rightRow) -> {
            return Long.compare(left.getLong(leftRow), right.getLong(rightRow)) * correction;
        };
    }

    @Override
    public ColumnComparator visitFloat(FloatDataType dataType) {
        return (left, leftRow, right, rightRow) -> {
            return Float.compare(left.getFloat(leftRow), right.getFloat(rightRow)) * correction;
        };
    }

    @Override
    public ColumnComparator visitDouble(DoubleDataType dataType) {
        return (left, leftRow, right, rightRow) -> {
            return Double.compare(left.getDouble(leftRow), right.getDouble(rightRow)) * correction;
        };
    }

    @Override
    public ColumnComparator visitString(StringDataType dataType) {
        return (left, leftRow, right, rightRow) -> {
            return ComparatorFactory.INSTANCE.getUtf8Comparator().compare(
                    left.getUTF8String(leftRow),
                    right.getUTF8String(rightRow)) * correction;
        };
    }

    @Override
    public ColumnComparator visitTime(TimeDataType dataType) {
        // Time, timestamp and date values are all read with getLong, so they share the long
        // comparator; the data type argument is not used there.
        return visitLong(null);
    }

    @Override
    public ColumnComparator visitTimestamp(TimestampDataType dataType) {
        return visitLong(null);
    }

    @Override
    public ColumnComparator visitDate(DateDataType dataType) {
        return visitLong(null);
    }

    @Override
    public ColumnComparator visitNullable(NullableDataType dataType) {
        return (left, leftRow, right, rightRow) -> {
            // Two nulls tie, so a later sort column decides their order.
            if (left.isNull(leftRow) && right.isNull(rightRow)) {
                return 0;
            } else if (left.isNull(leftRow)) {
                return leftNullRightNotNull;
            } else if (right.isNull(rightRow)) {
                return leftNotNullRightNull;
            }
            // The inner comparator is built again through the visitor on every call where neither
            // row is null.
            return dataType.getInnerDataType().accept(this).compare(left, leftRow, right, rightRow);
        };
    }

    @Override
    public ColumnComparator visitErrable(SupportErrorDataType dataType) {
        return (left, leftRow, right, rightRow) -> {
            // Two errors are ordered by error type number, lower first when ascending and higher
            // first when descending; for example, types 1 and 3 give -2 ascending and 2
            // descending.
            if (left.isError(leftRow) && right.isError(rightRow)) {
                return sortOrder.isAscending() ?
                        left.getErrorType(leftRow) - right.getErrorType(rightRow) :
                        right.getErrorType(rightRow) - left.getErrorType(leftRow);
            } else if (left.isError(leftRow)) {
                // Only the right side needs a null check here, since the left row is already known
                // to be an error.
                if (right.isNull(rightRow)) {
                    return leftErrorRightNull;
                } else {
                    return leftErrorRightNotNull;
                }
            } else if (right.isError(rightRow)) {
                if (left.isNull(leftRow)) {
                    return rightErrorLeftNull;
                } else {
                    return rightErrorLeftNotNull;
                }
            }
            // Neither row is an error, so the inner type decides; for a nullable inner type its
            // null check runs next.
            return dataType.getInnerDataType().accept(this).compare(left, leftRow, right, rightRow);
        };
    }
}
