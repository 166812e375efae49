/*
 * Tree-controller filter step: when the criteria's filter context holds header filters, they are
 * parsed into filter objects by HyperFilterFactory and the incoming tree is wrapped in a
 * FilterTree together with them. With no header filters, the tree passes through untouched.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.hyper.procedure.filter.HyperFilterFactory;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.model.FilterTree;
import com.solberix.procedure.operation.TagOperation;
import com.solberix.procedure.tag.Tag;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class DirectTreeControllerFilterOperation implements TagOperation<HyperCriteria, DataModelTree, Tree> {
    @Override
    public Tag getTag() {
        return Tags.TREE_CONTROLLER_FILTER;
    }

    @Override
    public Tree operate(HyperCriteria criteria, DataModelTree dataModel) {
        // The empty check comes first so that no filters are parsed and no FilterTree wrapper is
        // built when there is nothing to filter by.
        if (CollectionUtils.isEmpty(criteria.getFilterContext().getHeaderFilters())) {
            return dataModel;
        }

        // 筛选
        List<BIFilter> biFilters = HyperFilterFactory.parseHyperConditionToBIFilters(criteria, dataModel);
        // The FilterTree is given the original tree and the parsed filter list, rather than a new
        // tree built from scratch.
        return new FilterTree(dataModel, biFilters);
    }
}
