/*
 * Holds the process-wide string RowFiller that RowFillers returns for string columns. It starts as
 * DefaultStringFilter; register() replaces it according to Constants.RESTRICTIONS_COLUMN_LIMIT,
 * and reset() restores the default. Fillers are captured when created, so register must run before
 * RowFillers.create for its choice to apply.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.spark.util.impl.DefaultStringFilter;
import com.lorbenex.polars.spark.util.impl.EmptyStringNullFilter;
import com.lorbenex.polars.spark.util.impl.StringLengthLimitFilter;
import com.lorbenex.polars.utils.Constants;

/**
 * StringRowFiller 管理类
 */
public class StringFilterManager {
    public static RowFiller getStringFiller() {
        return stringFiller;
    }

    public static void register() {
        // A positive limit selects StringLengthLimitFilter with that limit; zero or a negative
        // value selects EmptyStringNullFilter.
        if (Constants.RESTRICTIONS_COLUMN_LIMIT > 0) {
            stringFiller = new StringLengthLimitFilter(Constants.RESTRICTIONS_COLUMN_LIMIT);
        } else  {
            stringFiller = new EmptyStringNullFilter();
        }
    }

    @VisibleForTesting
    public static void reset() {
        stringFiller = new DefaultStringFilter();
    }

    private static RowFiller stringFiller = new DefaultStringFilter();
}
