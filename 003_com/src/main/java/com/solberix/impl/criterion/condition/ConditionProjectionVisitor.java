/*
 * Gathers, in depth-first order, the projections tested by the field conditions of a condition
 * tree. Combined conditions flatten their children's lists and skip null children, and duplicates
 * are kept, so and(isNull(A), in(A, [1])) yields [A, A].
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ConditionProjectionVisitor implements ConditionVisitor<List<Projection>> {
    @Override
    public List<Projection> visit(CombinedCondition condition) {
        return condition.getConditions().stream().filter(Objects::nonNull)
                .map(subCondition -> subCondition.accept(this)).flatMap(Collection::stream).collect(Collectors.toList());
    }

    @Override
    public List<Projection> visit(SingleCondition condition) {
        return condition.accept(new SingleConditionVisitor<List<Projection>>() {
            @Override
            public List<Projection> visit(FieldCondition condition) {
                return CollectionUtils.list(condition.getProjection());
            }

            @Override
            public List<Projection> visit(SubQueryCondition condition) {
                // Sub-query conditions add nothing, not even the outer projection of an in or
                // compare sub-query; a fresh empty list is returned.
                return new ArrayList<>();
            }
        });
    }
}
