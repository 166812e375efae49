package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.block.planner.RuleSetLogicalPlanner;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

/**
 * Replaces year, month and date-truncation calls on table columns with the table's accessory
 * columns holding those values. The calls are moved down through projects, filters and limits to
 * the scan, where the accessory column is read instead of the computed one.
 */
public class TruncDateAccessoryColumnPlanner extends RuleSetLogicalPlanner {

    public TruncDateAccessoryColumnPlanner() {
        super(ImmutableSet.of(
                new PushDownExtractDate2DataSource(),
                new PushDownExtractDate2Project(),
                new PushDownExtractDate2Filter(),
                new PushDownExtractDate2Limit()));
    }
}
