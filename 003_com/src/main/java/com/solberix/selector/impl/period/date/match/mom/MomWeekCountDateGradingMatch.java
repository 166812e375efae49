/*
 * Matches the ISO year plus ISO week count set through CompareUtils.isEqual, yet reports the plain
 * WEEK_COUNT grading, which is the week type DateGradingDeltaCreator has a branch for.
 */
package com.solberix.selector.impl.period.date.match.mom;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;
import com.solberix.utils.CompareUtils;

import java.util.Set;

public class MomWeekCountDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return CompareUtils.isEqual(isoYear_isoWeekCount, dateGroupTypeSet);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.WEEK_COUNT;
    }
}
