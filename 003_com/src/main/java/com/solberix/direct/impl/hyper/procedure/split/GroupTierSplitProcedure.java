/*
 * Tier split procedure whose tier results are DataModelTree models. It takes its split and merge
 * strategy from TierSplitStrategyManager's group row-aggregation split, which is looked up for
 * each criteria.
 */
package com.solberix.direct.impl.hyper.procedure.split;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.split.strategy.RowAggTierSplitProcessor;
import com.solberix.direct.impl.hyper.procedure.split.strategy.TierSplitStrategyManager;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.function.Supplier;

public class GroupTierSplitProcedure extends HyperTierSplitProcedure<DataModelTree> {
    public GroupTierSplitProcedure(Supplier<TagProcedure<HyperCriteria, DataModelTree>> supplier) {
        super(supplier, Tags.TIER_TREE);
    }

    /**
     * Called on each process call, so the processor can differ from one criteria to the next.
     */
    @Override
    protected RowAggTierSplitProcessor<DataModelTree> getTierSplitProcessor(HyperCriteria criteria) {
        return TierSplitStrategyManager.getGroupRowAggSplit(criteria);
    }
}
