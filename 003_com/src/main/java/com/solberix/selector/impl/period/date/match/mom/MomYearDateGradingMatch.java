/*
 * Reports year grading only when CompareUtils.isEqual finds the grouping set equal to the set
 * holding just YEAR, comparing the whole set rather than checking containment.
 */
package com.solberix.selector.impl.period.date.match.mom;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;
import com.solberix.utils.CompareUtils;

import java.util.Set;

public class MomYearDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return CompareUtils.isEqual(year, dateGroupTypeSet);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.YEAR;
    }
}
