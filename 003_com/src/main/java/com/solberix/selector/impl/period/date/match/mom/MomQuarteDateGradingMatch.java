/*
 * Reports quarter grading only when CompareUtils.isEqual finds the grouping set equal to year plus
 * quarter; it relies on that comparison rather than the containsAll used by the day and weekday
 * matchers.
 */
package com.solberix.selector.impl.period.date.match.mom;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;
import com.solberix.utils.CompareUtils;

import java.util.Set;

public class MomQuarteDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return CompareUtils.isEqual(year_quarter, dateGroupTypeSet);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.QUARTER;
    }
}
