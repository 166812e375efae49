package com.solberix.direct.impl.bi.model.cross;

import com.solberix.api.model.CrossTab;

/**
 * A cross table that keeps only the summaries at the given positions, in the given order.
 */
public class FilterSummaryCrossTab extends OffsetCrossTab {

    private static final long serialVersionUID = 1L;

    private FilterSummaryCrossTab(CrossTab crossTab, int[] summaryIndex) {
        super(crossTab, summaryIndex, crossTab.getYTree().getDimensionSize() + crossTab.getXTree().getDimensionSize());
    }

    public static FilterSummaryCrossTab create(CrossTab crossTab, int[] summaryIndex) {
        return new FilterSummaryCrossTab(crossTab, summaryIndex);
    }
}
