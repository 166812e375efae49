/*
 * Builds the text-filter variant of the hyper filter procedure by taking its processor from the
 * text strategy list of HyperFilterStrategyManager.
 */
package com.solberix.direct.impl.hyper.procedure.filter;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperFilterProcessor;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperFilterStrategyManager;
import com.solberix.selector.api.hyper.HyperCriteria;

public class HyperTextFilterProcedure extends HyperFilterProcedure {

    @Override
    protected HyperFilterProcessor<DataModelTree> getHyperFilterProcessor(HyperCriteria criteria) {
        // The first matching text processor wins; with no match the caller gets an
        // EmptyHyperFilterProcessor, which leaves the criteria and tree unchanged.
        return HyperFilterStrategyManager.getHyperTextFilterStrategy(criteria);
    }
}
