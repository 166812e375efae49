package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.model.FilterTree;
import com.solberix.procedure.operation.Operation;

import java.util.List;

/**
 * Filters the groups of a tree by the dimension conditions the query could not apply. Without
 * such conditions the tree is returned as is.
 */
public class GroupTreeFilter implements Operation<BICriteria, DataModelTree, DataModelTree> {

    @Override
    public DataModelTree operate(BICriteria criteria, DataModelTree tree) {
        List<BIFilter> filters = TreeControllerFilterOperation.filters(criteria, tree, condition -> condition instanceof BIDimensionCondition);
        return filters.isEmpty() ? tree : new FilterTree(tree, filters);
    }
}
