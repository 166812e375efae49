package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.model.FilterTree;
import com.solberix.direct.utils.visitor.IsWhereCondition;
import com.solberix.procedure.operation.Operation;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Applies the conditions of the criteria that the query could not (those that are not where
 * conditions) to the tree, by wrapping it in a FilterTree. Without such conditions the tree is
 * returned as is.
 */
public class TreeControllerFilterOperation implements Operation<BICriteria, DataModelTree, Tree> {

    @Override
    public Tree operate(BICriteria criteria, DataModelTree tree) {
        List<BIFilter> filters = filters(criteria, tree, condition -> true);
        return filters.isEmpty() ? tree : new FilterTree(tree, filters);
    }

    /**
     * The filters of the conditions that are not where conditions and that the selector accepts.
     */
    static List<BIFilter> filters(BICriteria criteria, DataModelTree tree, Predicate<BICondition> selector) {
        IsWhereCondition isWhere = new IsWhereCondition();
        BIConditionToBIFilterVisitor visitor = new BIConditionToBIFilterVisitor(criteria, tree);
        return CollectionUtils.ensureNotNull(criteria.getBIConditions()).stream()
                .filter(condition -> !condition.accept(isWhere))
                .filter(selector)
                .map(condition -> condition.accept(visitor))
                .collect(Collectors.toList());
    }
}
