/*
 * Supplies the fixed combinations of date grouping levels that the concrete matchers test a
 * grouping set against. Each instance builds its own sets when constructed, and subclasses decide
 * only whether to compare with CompareUtils.isEqual or with containsAll.
 */
package com.solberix.selector.impl.period.date.match;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.utils.CollectionUtils;

import java.util.Set;

public abstract class AbstractDateGradingMatch implements DateGradingMatch {

    protected Set<SummaryDateGroupType> year = CollectionUtils.set(
            SummaryDateGroupType.YEAR
    );
    protected Set<SummaryDateGroupType> year_quarter = CollectionUtils.set(
            SummaryDateGroupType.YEAR,
            SummaryDateGroupType.QUARTER
    );
    /**
     * In this combination, week numbering pairs with the ISO year, not the calendar year.
     */
    protected Set<SummaryDateGroupType> isoYear_isoWeekCount = CollectionUtils.set(
            SummaryDateGroupType.ISO_YEAR,
            SummaryDateGroupType.ISO_WEEK_COUNT
    );
    protected Set<SummaryDateGroupType> year_month = CollectionUtils.set(
            SummaryDateGroupType.YEAR,
            SummaryDateGroupType.MONTH
    );
    protected Set<SummaryDateGroupType> year_quarter_month = CollectionUtils.set(
            SummaryDateGroupType.YEAR,
            SummaryDateGroupType.QUARTER,
            SummaryDateGroupType.MONTH
    );
    /**
     * Two week-and-weekday variants exist so that weekday grading can be found under either
     * calendar or ISO week numbering.
     */
    protected Set<SummaryDateGroupType> year_weekCount_weekDay = CollectionUtils.set(
            SummaryDateGroupType.YEAR,
            SummaryDateGroupType.WEEK_COUNT,
            SummaryDateGroupType.WEEKDAY
    );
    protected Set<SummaryDateGroupType> isoYear_isoWeekCount_weekDay = CollectionUtils.set(
            SummaryDateGroupType.ISO_YEAR,
            SummaryDateGroupType.ISO_WEEK_COUNT,
            SummaryDateGroupType.WEEKDAY
    );
    protected Set<SummaryDateGroupType> year_month_day = CollectionUtils.set(
            SummaryDateGroupType.YEAR,
            SummaryDateGroupType.MONTH,
            SummaryDateGroupType.DAY_OF_MONTH
    );

}
