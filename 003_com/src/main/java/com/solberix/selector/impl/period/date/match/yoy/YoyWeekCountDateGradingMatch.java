/*
 * Reports WEEK_COUNT as its date grading, and matches any grouping-type set that fully contains
 * one of three inherited combinations.
 */
package com.solberix.selector.impl.period.date.match.yoy;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;

import java.util.Set;

public class YoyWeekCountDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        // The combinations are checked in the order isoYear_isoWeekCount_weekDay, year_month_day,
        // year_weekCount_weekDay, and the first full containment short-circuits to true.
        return dateGroupTypeSet.containsAll(isoYear_isoWeekCount_weekDay) ||
                dateGroupTypeSet.containsAll(year_month_day) ||
                dateGroupTypeSet.containsAll(year_weekCount_weekDay);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.WEEK_COUNT;
    }
}
