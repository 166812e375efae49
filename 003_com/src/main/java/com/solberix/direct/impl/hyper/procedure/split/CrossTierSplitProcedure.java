/*
 * Tier split procedure whose tier results are CrossTab models. It takes its split and merge
 * strategy from TierSplitStrategyManager's cross row-aggregation split, which is looked up for
 * each criteria.
 */
package com.solberix.direct.impl.hyper.procedure.split;

import com.solberix.api.model.CrossTab;
import com.solberix.direct.impl.hyper.procedure.split.strategy.RowAggTierSplitProcessor;
import com.solberix.direct.impl.hyper.procedure.split.strategy.TierSplitStrategyManager;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.function.Supplier;

public class CrossTierSplitProcedure extends HyperTierSplitProcedure<CrossTab> {
    public CrossTierSplitProcedure(Supplier<TagProcedure<HyperCriteria, CrossTab>> supplier) {
        super(supplier, Tags.TIER_TREE);
    }

    /**
     * Called on each process call, so the processor can differ from one criteria to the next.
     */
    @Override
    protected RowAggTierSplitProcessor<CrossTab> getTierSplitProcessor(HyperCriteria criteria) {
        return TierSplitStrategyManager.getCrossRowAggSplit(criteria);
    }
}
