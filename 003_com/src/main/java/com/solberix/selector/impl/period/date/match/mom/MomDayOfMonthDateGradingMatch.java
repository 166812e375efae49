/*
 * Recognises day-of-month grading by containment: any set holding YEAR, MONTH and DAY_OF_MONTH
 * matches, even with extra levels such as WEEKDAY, and reports DAY_OF_MONTH.
 */
package com.solberix.selector.impl.period.date.match.mom;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;

import java.util.Set;

public class MomDayOfMonthDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return dateGroupTypeSet.containsAll(year_month_day);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.DAY_OF_MONTH;
    }
}
