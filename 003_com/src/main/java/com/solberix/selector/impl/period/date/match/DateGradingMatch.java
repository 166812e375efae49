/*
 * Contract for recognising which single grading a set of date grouping levels supports.
 */
package com.solberix.selector.impl.period.date.match;

import com.solberix.constant.SummaryDateGroupType;

import java.util.Set;

public interface DateGradingMatch {
    boolean matchDateGrading(Set<SummaryDateGroupType> dateGroupTypeSet);

    SummaryDateGroupType getDateGrading();
}
