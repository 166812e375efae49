/*
 * Reports MONTH as the date grading it serves, and matches a grouping-type set only when that set
 * contains every entry of the inherited year_month_day set; extra entries are allowed.
 */
package com.solberix.selector.impl.period.date.match.yoy;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;

import java.util.Set;

public class YoyMonthDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return dateGroupTypeSet.containsAll(year_month_day);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.MONTH;
    }
}
