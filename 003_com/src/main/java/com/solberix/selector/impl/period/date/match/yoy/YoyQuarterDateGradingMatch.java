/*
 * Reports QUARTER as its date grading, and matches a grouping-type set only if it holds all of the
 * inherited year_month_day entries, whatever else it also holds.
 */
package com.solberix.selector.impl.period.date.match.yoy;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;

import java.util.Set;

public class YoyQuarterDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return dateGroupTypeSet.containsAll(year_month_day);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.QUARTER;
    }
}
