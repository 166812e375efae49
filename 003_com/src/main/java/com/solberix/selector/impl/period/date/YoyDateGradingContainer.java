/*
 * Holds year-over-year grading matchers keyed by a summary's primary date group, as a single
 * shared enum instance. A lookup uses only the matcher registered for that group, unlike the
 * ordered search in the mom container.
 */
package com.solberix.selector.impl.period.date;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.impl.period.date.match.DateGradingMatch;
import com.solberix.selector.impl.period.date.match.yoy.YoyMonthDateGradingMatch;
import com.solberix.selector.impl.period.date.match.yoy.YoyQuarterDateGradingMatch;
import com.solberix.selector.impl.period.date.match.yoy.YoyWeekCountDateGradingMatch;
import com.solberix.selector.impl.period.date.match.yoy.YoyYearDateGradingMatch;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum YoyDateGradingContainer {

    INSTANCE;

    private Map<SummaryDateGroupType, DateGradingMatch> dateGradingMatches = new HashMap<>();

    YoyDateGradingContainer() {
        dateGradingMatches.put(SummaryDateGroupType.YEAR, new YoyYearDateGradingMatch());
        dateGradingMatches.put(SummaryDateGroupType.QUARTER, new YoyQuarterDateGradingMatch());
        dateGradingMatches.put(SummaryDateGroupType.WEEK_COUNT, new YoyWeekCountDateGradingMatch());
        dateGradingMatches.put(SummaryDateGroupType.MONTH, new YoyMonthDateGradingMatch());
    }

    public SummaryDateGroupType matchDateGrading(
            SummaryDateGroupType primaryDateGroup,
            Set<SummaryDateGroupType> dateGroupTypeSet
    ) {

        // Null when the primary group has no matcher (only YEAR, QUARTER, WEEK_COUNT and MONTH are
        // registered, so a null primary group also gives null) or when its matcher rejects the
        // set.
        if (dateGradingMatches.containsKey(primaryDateGroup)) {
            DateGradingMatch match = dateGradingMatches.get(primaryDateGroup);
            return match.matchDateGrading(dateGroupTypeSet) ? match.getDateGrading() : null;
        }
        return null;
    }
}
