package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.field.FieldType;

/**
 * Builds the ordered distinct string concatenation.
 */
public final class StringOrderDistinctAppendHelper {

    private StringOrderDistinctAppendHelper() {
    }

    /**
     * The result is nullable when the input is; a null separator means "/".
     */
    public static Aggregator getStringDistinctAppend(Closer closer, SortOrder sortOrder, FieldType inputFieldType, String separator) {
        return new StringOrderedDistinctAppendAggregator(closer, sortOrder, inputFieldType.getDataType().isNullable(), separator);
    }
}
