/*
 * Carries the outcome of a mom or yoy date parse: the matched date grouping, the dimension the
 * periods are compared on, and the dimensions left outside the date field. DateGradingParser
 * builds it through parseMom and parseYoy; the list is kept and returned as the same reference.
 */
package com.solberix.selector.impl.period.date;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;

import java.util.List;

public class DateCompareInfo {

    private SummaryDateGroupType dateGroupType;

    private FunctionFieldDimension compareDate;

    private List<Dimension> noCompareDimensions;

    public DateCompareInfo(SummaryDateGroupType dateGroupType, FunctionFieldDimension compareDate, List<Dimension> noCompareDimensions) {
        this.dateGroupType = dateGroupType;
        this.compareDate = compareDate;
        this.noCompareDimensions = noCompareDimensions;
    }

    public SummaryDateGroupType getDateGroupType() {
        return dateGroupType;
    }

    public FunctionFieldDimension getCompareDate() {
        return compareDate;
    }

    public List<Dimension> getNoCompareDimensions() {
        return noCompareDimensions;
    }
}
