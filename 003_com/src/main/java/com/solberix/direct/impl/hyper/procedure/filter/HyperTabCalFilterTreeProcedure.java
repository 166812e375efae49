/*
 * Applies table-calculation filters to a data model tree as a pipeline step tagged
 * TABCAL_TREE_FILTER. operate splits the criteria into tiers with the group row aggregation split
 * and converts the table-calculation conditions against the last tier. When any filters result, it
 * wraps the tree in a TabCalFilterTree; otherwise the tree passes through. nextCriteria hands
 * later steps a copy with no table-calculation conditions.
 */
package com.solberix.direct.impl.hyper.procedure.filter;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.split.strategy.TierSplitStrategyManager;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.model.TabCalFilterTree;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HyperTabCalFilterTreeProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModelTree, DataModelTree> {
    public HyperTabCalFilterTreeProcedure() {
        super((c, r) -> r, Tags.TABCAL_TREE_FILTER);
    }

    @Override
    protected DataModelTree operate(HyperCriteria criteria, HyperCriteria nextCriteria, DataModelTree tree) {
        List<HyperCriteria> tierHyperCriteria = TierSplitStrategyManager.getGroupRowAggSplit(criteria).tierSplit(criteria);
        HyperCriteria realCriteria = CollectionUtils.getLastElement(tierHyperCriteria);
        // The conditions still come from the original criteria; only their conversion uses the
        // last tier and the tree.
        List<BIFilter> biFilters = HyperFilterFactory.parseTabCalConditionToBIFilters(criteria, realCriteria, tree);
        return CollectionUtils.isEmpty(biFilters) ? tree : TabCalFilterTree.create(tree, biFilters);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria hyperCriteria) {
        return new HyperCriteriaBuilder(hyperCriteria)
                .setTableCalConditions(new ArrayList<>())
                .build();
    }
}
