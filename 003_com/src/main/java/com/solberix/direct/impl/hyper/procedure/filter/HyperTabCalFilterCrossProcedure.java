/*
 * Applies table-calculation filters to a cross tab as a pipeline step tagged TABCAL_CROSS_FILTER.
 * operate converts the criteria's table-calculation conditions into BIFilters against the cross
 * tab. When any filter results, it wraps the tab in a DirectTabCalFilterCrossTab. nextCriteria
 * passes downstream a copy of the criteria whose table-calculation conditions are an empty list.
 */
package com.solberix.direct.impl.hyper.procedure.filter;

import com.solberix.api.model.CrossTab;
import com.solberix.direct.impl.bi.model.cross.DirectTabCalFilterCrossTab;
import com.solberix.direct.impl.hyper.procedure.split.strategy.TierSplitStrategyManager;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HyperTabCalFilterCrossProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, CrossTab, CrossTab> {
    public HyperTabCalFilterCrossProcedure() {
        super((c, r) -> r, Tags.TABCAL_CROSS_FILTER);
    }

    @Override
    protected CrossTab operate(HyperCriteria criteria, HyperCriteria nextCriteria, CrossTab crossTab) {
        List<BIFilter> biFilters = getTabCalFilterOnLeafNode(criteria, crossTab);
        // With no table-calculation conditions the filter list is empty and the cross tab passes
        // through unchanged.
        return CollectionUtils.isEmpty(biFilters) ? crossTab : DirectTabCalFilterCrossTab.create(crossTab, biFilters);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria hyperCriteria) {
        return new HyperCriteriaBuilder(hyperCriteria)
                .setTableCalConditions(new ArrayList<>())
                .build();
    }

    /**
     * Splits the criteria into tiers with the cross row aggregation split and takes the last tier.
     * It rebuilds that tier with only its Y dimensions, then converts the original criteria's
     * conditions against it and the cross tab's Y tree.
     */
    private List<BIFilter> getTabCalFilter(HyperCriteria criteria, CrossTab crossTab) {
        List<HyperCriteria> tierHyperCriteria = TierSplitStrategyManager.getCrossRowAggSplit(criteria).tierSplit(criteria);
        HyperCriteria lastCriteria = CollectionUtils.getLastElement(tierHyperCriteria);
        HyperCriteria yHyperCriteria = new HyperCriteriaBuilder(lastCriteria)
                .setDimensions(lastCriteria.getYDimensions())
                .build();
        return HyperFilterFactory.parseTabCalConditionToBIFilters(criteria, yHyperCriteria, crossTab.getYTree());
    }

    /**
     * Converts against the whole cross tab through HyperTabcalConditionToBIFilterVisitor, so any
     * dimension condition makes this throw UnsupportedOperationException.
     */
    private List<BIFilter> getTabCalFilterOnLeafNode(HyperCriteria criteria, CrossTab crossTab) {
        return HyperFilterFactory.parseTabCalConditionToBIFilters(criteria, crossTab);
    }
}
