/*
 * Cross-table sort step. nextCriteria rewrites the criteria through HyperOrderParser, which can
 * append gist summaries, so upstream steps compute those extra summary columns. operate then sorts
 * with the rewritten criteria and cuts the summaries back to the original count.
 */
package com.solberix.direct.impl.hyper.procedure.sort;

import com.solberix.api.model.CrossTab;
import com.solberix.direct.impl.bi.model.cross.FilterSummaryCrossTab;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.stream.IntStream;

public class CrossSortProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, CrossTab, CrossTab> {

    public CrossSortProcedure() {
        // The identity operation (c, r) -> r is passed because the real work happens in the
        // overridden operate.
        super((c, r) -> r, Tags.CROSS_SORT);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        return new HyperOrderParser().parse(criteria);
    }

    @Override
    protected CrossTab operate(HyperCriteria criteria, HyperCriteria nextCriteria, CrossTab crossTab) {

        HyperSortUtil.sort(nextCriteria, crossTab);

        // 只保留原有指标，去掉排序时追加的依据指标
        int[] realTree = IntStream.range(0, criteria.getSummaries().size()).toArray();
        return FilterSummaryCrossTab.create(crossTab, realTree);
    }
}
