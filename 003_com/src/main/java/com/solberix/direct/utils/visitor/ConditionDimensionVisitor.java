/*
 * Collects the set of dimensions a condition tree refers to. A combined condition unions its
 * children's sets, a single condition is dispatched again to its concrete type, and a field
 * condition contributes its one dimension.
 */
package com.solberix.direct.utils.visitor;

import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

public class ConditionDimensionVisitor implements ConditionVisitor<Set<Dimension>>, SingleConditionVisitor<Set<Dimension>> {
    @Override
    public Set<Dimension> visit(CombinedCondition condition) {
        // An empty child list yields an empty set, and a dimension used twice appears once.
        return condition.getConditions().stream().map(c -> c.accept(this)).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    @Override
    public Set<Dimension> visit(SingleCondition condition) {
        // The cast selects the single-condition overload of accept, so dispatch reaches the
        // concrete type such as FieldCondition.
        return condition.accept((SingleConditionVisitor<Set<Dimension>>) this);
    }


    @Override
    public Set<Dimension> visit(FieldCondition condition) {
        return CollectionUtils.set(condition.getDimension());
    }
}
