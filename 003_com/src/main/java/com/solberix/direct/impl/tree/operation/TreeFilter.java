package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.model.FilterTree;
import com.solberix.procedure.operation.Operation;

import java.util.List;

/**
 * Filters the leaves of a tree by the target conditions; a group without a leaf left is dropped
 * too. Without such conditions the tree is returned as is.
 */
public class TreeFilter implements Operation<BICriteria, DataModelTree, DataModelTree> {

    @Override
    public DataModelTree operate(BICriteria criteria, DataModelTree tree) {
        List<BIFilter> filters = TreeControllerFilterOperation.filters(criteria, tree, condition -> condition instanceof BITargetCondition);
        return filters.isEmpty() ? tree : new FilterTree(tree, filters);
    }
}
