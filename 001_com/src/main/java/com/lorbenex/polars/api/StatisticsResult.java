/*
 * Successful result holding a Statistics value, which getObj wraps in an Optional.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.column.statistics.Statistics;

public class StatisticsResult extends SuccessOptionalResult<Statistics> {
    public StatisticsResult(String desc, Statistics statistics) {
        super(desc, statistics);
    }
}
