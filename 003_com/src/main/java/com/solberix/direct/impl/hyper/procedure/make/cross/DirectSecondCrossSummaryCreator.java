/*
 * Creates summaries for the passes after header filtering. Summaries marked as second are computed
 * by the parent class on the filtered crossInfo. The others are wrapped in a
 * Second2FirstCalculateCrossSummary, which receives the filtered crossInfo, the FirstMapContainer
 * and the matching summary computed on the unfiltered crossInfo.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross;

import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.Second2FirstCalculateCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.utils.FirstMapContainer;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;

public class DirectSecondCrossSummaryCreator extends DirectCrossSummaryCreator {
    private CrossInfo originCrossInfo;
    private DirectCrossSummaryCreator directCrossSummaryCreator;
    private FirstMapContainer firstMapContainer;
    /**
     * First-pass summaries over originCrossInfo, built when first needed and then reused for every
     * index and every later create call on this instance.
     */
    private CrossSummary[] summaryCache;

    public DirectSecondCrossSummaryCreator(HyperCriteria hyperCriteria, CrossInfo originCrossInfo,
                                           DirectCrossSummaryCreator directCrossSummaryCreator,
                                           FirstMapContainer firstMapContainer) {
        super(hyperCriteria);
        this.originCrossInfo = originCrossInfo;
        this.directCrossSummaryCreator = directCrossSummaryCreator;
        this.firstMapContainer = firstMapContainer;
    }

    @Override
    protected CrossSummary getTabCalSingleSummary(int summaryIndex, TabCalSingleHyperSummary hyperSummary, CrossInfo crossInfo) {
        // Second summaries need no first-pass numbers, so they are computed directly on the
        // current crossInfo.
        if (hyperSummary.isSecond()) {
            return super.getTabCalSingleSummary(summaryIndex, hyperSummary, crossInfo);
        }
        return new Second2FirstCalculateCrossSummary(crossInfo, firstMapContainer, buildCrossSummary(summaryIndex));
    }

    @Override
    protected CrossSummary getTabCalMultiSummary(int summaryIndex, TabCalMultiHyperSummary hyperSummary, CrossInfo crossInfo) {
        if (hyperSummary.isSecond()) {
            return super.getTabCalMultiSummary(summaryIndex, hyperSummary, crossInfo);
        }
        return new Second2FirstCalculateCrossSummary(crossInfo, firstMapContainer, buildCrossSummary(summaryIndex));
    }

    private CrossSummary buildCrossSummary(int summaryIndex) {
        if (summaryCache == null) {
            // This is computed only once, so the x and y filtering passes share the same
            // first-pass results.
            summaryCache = directCrossSummaryCreator.create(originCrossInfo);
        }
        return summaryCache[summaryIndex];
    }
}
