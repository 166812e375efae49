/*
 * Fallback processor that never matches and returns both the criteria and the tree unchanged, so
 * applying it does no filtering.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModelTree;
import com.solberix.selector.api.hyper.HyperCriteria;

public class EmptyHyperFilterProcessor implements HyperFilterProcessor<DataModelTree> {
    @Override
    public boolean match(HyperCriteria criteria) {
        return false;
    }

    @Override
    public HyperCriteria pruneFilter(HyperCriteria criteria) {
        return criteria;
    }

    @Override
    public DataModelTree operator(HyperCriteria criteria, DataModelTree dataModelTree) {
        return dataModelTree;
    }
}
