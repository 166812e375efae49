/*
 * Reports month grading when CompareUtils.isEqual finds the grouping set equal to either year plus
 * month or year plus quarter plus month, so a quarter level alongside year and month still yields
 * MONTH.
 */
package com.solberix.selector.impl.period.date.match.mom;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;
import com.solberix.utils.CompareUtils;

import java.util.Set;

public class MomMonthDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return CompareUtils.isEqual(year_month, dateGroupTypeSet) || CompareUtils.isEqual(year_quarter_month, dateGroupTypeSet);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.MONTH;
    }
}
