/*
 * Collects the dimensions a condition tree references, flattening combined conditions into a
 * single list. By default each single condition contributes only its getDimension; the instance
 * from withEarlier() also adds the earlier dimension of earlier comparisons.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ConditionDimensionVisitor implements ConditionVisitor<List<Dimension>> {

    /**
     * Fixed at construction; only the withEarlier() factory sets it to true.
     */
    private boolean withEarlier;

    public ConditionDimensionVisitor() {
        this(false);
    }

    private ConditionDimensionVisitor(boolean withEarlier) {
        this.withEarlier = withEarlier;
    }

    /**
     * The no-argument constructor gives the default behaviour, and this factory is the only public
     * way to turn the flag on.
     */
    public static ConditionDimensionVisitor withEarlier() {
        return new ConditionDimensionVisitor(true);
    }

    @Override
    public List<Dimension> visit(CombinedCondition condition) {
        // Null children are skipped, and each child's list is appended in the set's iteration
        // order; duplicates are kept, so a dimension referenced twice appears twice.
        return condition.getConditions().stream()
                .filter(Objects::nonNull)
                .map(c -> c.accept(this)).flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    @Override
    public List<Dimension> visit(SingleCondition condition) {
        // This check must run before the lambda dispatch, which only sees getDimension. With withEarlier set,
        // earlier comparisons contribute two dimensions: the compared one first, then the earlier one.
        if (withEarlier && condition instanceof CompareEarlierCondition) {
            return CollectionUtils.list(((CompareEarlierCondition) condition).getDimension(),
                    ((CompareEarlierCondition) condition).getEarlierDimension());
        }
        // Every other single condition, including an earlier comparison when the flag is off,
        // contributes one element, its getDimension.
        return condition.accept((SingleConditionVisitor<List<Dimension>>) c -> CollectionUtils.list(c.getDimension()));
    }
}
