/*
 * Holds one group's aggregate values, one per summary index, each paired with that index's row
 * filter from the Group. The map step feeds rows in, the reduce step merges partials, and the
 * typed getters read the results out.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.algorithm.context.Group;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SummarySet {

    /**
     * values and aggFilters share the same summaryIndex, so the Group must supply them in matching
     * order and length.
     */
    private final SummaryValue[] values;
    private final GroupValueIndex[] aggFilters;

    public SummarySet(Group group, int groupCount) {
        this.values = group.createValues(groupCount);
        this.aggFilters = group.getAggFilters();
    }

    public final void mapPut(ColReadService readService, int row, int summaryIndex) {
        // Rows outside this summary's filter are skipped, so each aggregate sees only its own
        // rows.
        if (aggFilters[summaryIndex].contains(row)) {
            values[summaryIndex].mapAccept(readService, row);
        }
    }

    /**
     * No filter is applied here, so every row given is merged.
     */
    public final void reducePut(ColReadService readService, int row, int summaryIndex) {
        values[summaryIndex].reduceAccept(readService, row);
    }

    public final boolean getBool(int summaryIndex) {
        return values[summaryIndex].getBool();
    }

    public final double getDouble(int summaryIndex) {
        return values[summaryIndex].getDouble();
    }

    public final String getString(int summaryIndex) {
        return values[summaryIndex].getString();
    }

    public final Date getDate(int summaryIndex) {
        return values[summaryIndex].getDate();
    }

    public final Time getTime(int summaryIndex) {
        return values[summaryIndex].getTime();
    }

    public final Timestamp getTimestamp(int summaryIndex) {
        return values[summaryIndex].getTimestamp();
    }

    public final SummaryValue get(int summaryIndex) {
        return values[summaryIndex].get();
    }

}
