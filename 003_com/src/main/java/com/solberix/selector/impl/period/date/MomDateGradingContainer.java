/*
 * Holds the month-over-month grading matchers as a single shared enum instance and picks the
 * grading for a set of date group types. Matchers are tried in registration order, from day of
 * month through year, and the first one whose matchDateGrading accepts the set supplies the
 * result; null means none accepted.
 */
package com.solberix.selector.impl.period.date;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.DateGradingMatch;
import com.solberix.selector.impl.period.date.match.mom.MomDayOfMonthDateGradingMatch;
import com.solberix.selector.impl.period.date.match.mom.MomMonthDateGradingMatch;
import com.solberix.selector.impl.period.date.match.mom.MomQuarteDateGradingMatch;
import com.solberix.selector.impl.period.date.match.mom.MomWeekCountDateGradingMatch;
import com.solberix.selector.impl.period.date.match.mom.MomWeekDayDateGradingMatch;
import com.solberix.selector.impl.period.date.match.mom.MomYearDateGradingMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public enum MomDateGradingContainer {
    INSTANCE;

    private List<DateGradingMatch> dateGradingMatches = new ArrayList<>();

    /**
     * Registration order is the precedence order, so moving an entry changes which grading wins
     * when several matchers accept the same set.
     */
    MomDateGradingContainer() {
        dateGradingMatches.add(new MomDayOfMonthDateGradingMatch());
        dateGradingMatches.add(new MomWeekDayDateGradingMatch());
        dateGradingMatches.add(new MomWeekCountDateGradingMatch());
        dateGradingMatches.add(new MomMonthDateGradingMatch());
        dateGradingMatches.add(new MomQuarteDateGradingMatch());
        dateGradingMatches.add(new MomYearDateGradingMatch());
    }

    public SummaryDateGroupType matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet) {

        DateGradingMatch match = dateGradingMatches.stream().filter(
                dateGradingMatch -> dateGradingMatch.matchDateGrading(dateGroupTypeSet)
        ).findFirst().orElse(null);

        return match == null ? null : match.getDateGrading();
    }
}
