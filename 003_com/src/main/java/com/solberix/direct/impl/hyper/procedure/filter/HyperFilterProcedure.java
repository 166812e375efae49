/*
 * Filters a data model tree by the criteria's filters as a pipeline step tagged GROUP_TREE_FILTER
 * and timed as a perform point. Both nextCriteria and operate get a HyperFilterProcessor for the
 * criteria from HyperFilterStrategyManager. nextCriteria passes on the pruned criteria, while
 * operate prunes and then lets the processor filter the tree.
 */
package com.solberix.direct.impl.hyper.procedure.filter;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperFilterProcessor;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperFilterStrategyManager;
import com.solberix.perform.PerformPoint;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

public class HyperFilterProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModelTree, DataModelTree> {
    public HyperFilterProcedure() {
        super((c, r) -> r, Tags.GROUP_TREE_FILTER);
    }

    @Override
    @PerformPoint(stage = "CACHE_CALCULATOR", info = "GROUP_TREE_FILTER")
    public DataModelTree process(HyperCriteria criteria) {
        return super.process(criteria);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        HyperFilterProcessor<DataModelTree> processor = getHyperFilterProcessor(criteria);
        return processor.pruneFilter(criteria);
    }

    @Override
    protected DataModelTree operate(HyperCriteria criteria, HyperCriteria nextCriteria, DataModelTree tree) {
        HyperFilterProcessor<DataModelTree> processor = getHyperFilterProcessor(criteria);
        // The pruned criteria returned here is not used; operator receives the criteria that
        // operate was given.
        processor.pruneFilter(criteria);
        return processor.operator(criteria, tree);
    }

    /**
     * The manager's result is taken as a processor over DataModelTree, and the warning for that
     * conversion is suppressed.
     */
    @SuppressWarnings("unchecked")
    protected HyperFilterProcessor<DataModelTree> getHyperFilterProcessor(HyperCriteria criteria) {
        return HyperFilterStrategyManager.getHyperFilterStrategy(criteria);
    }

}
