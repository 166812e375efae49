/*
 * Collects the conditions attached to aggregate dimensions inside a dimension tree, reusing the
 * base class walk with lists as the folded value.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AggDimensionConditionVisitor extends AbstractDimensionExtractVisitor<List<Condition>> {
    /**
     * Define and define-source dimensions are not entered, so aggregates nested inside them add
     * nothing.
     */
    @Override
    public List<Condition> visit(DefineSourceDimension dimension) {
        return getDefault();
    }

    @Override
    public List<Condition> visit(DefineDimension dimension) {
        return getDefault();
    }

    /**
     * The aggregate's own condition is added after those found in its inner dimension; the
     * dimensions that condition reads are not walked.
     */
    @Override
    public List<Condition> visit(AggDimension dimension) {
        return CollectionUtils.merge(
                dimension.getDimension().accept(this),
                CollectionUtils.list(dimension.getCondition()));
    }

    @Override
    protected List<Condition> getDefault() {
        return new ArrayList<Condition>();
    }

    @Override
    protected List<Condition> merge(List<Condition> left, List<Condition> right) {
        return CollectionUtils.merge(left, right);
    }
}
