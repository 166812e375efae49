/*
 * Recognises weekday grading by containment of either week layout: calendar year with WEEK_COUNT,
 * or ISO year with ISO_WEEK_COUNT, each with WEEKDAY. A set with extra levels still matches.
 */
package com.solberix.selector.impl.period.date.match.mom;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.AbstractDateGradingMatch;

import java.util.Set;

public class MomWeekDayDateGradingMatch extends AbstractDateGradingMatch {
    @Override
    public boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {
        return dateGroupTypeSet.containsAll(year_weekCount_weekDay) || dateGroupTypeSet.containsAll(isoYear_isoWeekCount_weekDay);
    }

    @Override
    public SummaryDateGroupType getDateGrading() {
        return SummaryDateGroupType.WEEKDAY;
    }
}
