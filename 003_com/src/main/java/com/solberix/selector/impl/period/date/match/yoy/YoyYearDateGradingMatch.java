/*
 * Reports YEAR as its date grading and decides whether a set of grouping types can serve it.
 */
package com.solberix.selector.impl.period.date.match.yoy;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;
import com.solberix.utils.CompareUtils;

import java.util.Set;

public class YoyYearDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        // The first three checks accept any superset of a day-level combination through
        // containsAll. The last four pass a combination and the whole set to CompareUtils.isEqual
        // instead of testing containment.
        return dateGroupTypeSet.containsAll(year_month_day) ||
                dateGroupTypeSet.containsAll(year_weekCount_weekDay) ||
                dateGroupTypeSet.containsAll(isoYear_isoWeekCount_weekDay) ||
                CompareUtils.isEqual(year_month, dateGroupTypeSet) ||
                CompareUtils.isEqual(year_quarter_month, dateGroupTypeSet) ||
                CompareUtils.isEqual(isoYear_isoWeekCount, dateGroupTypeSet) ||
                CompareUtils.isEqual(year_quarter, dateGroupTypeSet);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.YEAR;
    }
}
