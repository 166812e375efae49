/*
 * Rebuilds a condition tree with each dimension rewritten by a supplied dimension visitor.
 * Combined conditions are rebuilt recursively, keeping the operator and context flag; each field
 * condition is re-created through a NewConditionVisitor that holds the rewritten dimension, or two
 * for an earlier comparison. With a null dimension visitor, dimensions pass through unchanged.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.NewConditionVisitor;

import java.util.List;
import java.util.stream.Collectors;

public class ConditionTransformerVisitor implements ConditionVisitor<Condition>, SingleConditionVisitor<SingleCondition> {

    /**
     * May be null; updateProjection then returns each dimension as it is.
     */
    private final DimensionVisitor<Dimension> dimensionVisitor;

    public ConditionTransformerVisitor(DimensionVisitor<Dimension> dimensionVisitor) {
        this.dimensionVisitor = dimensionVisitor;
    }

    @Override
    public Condition visit(CombinedCondition condition) {
        // Children are transformed through this same visitor, so nested combined conditions are
        // rebuilt at every depth.
        List<Condition> conditionList = condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
        // A new combined node is built rather than the old one being changed, keeping the original
        // operator and context flag.
        return new CombinedCondition(conditionList, condition.getOperator(), condition.isContext());
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // Raw cast to SingleConditionVisitor so the condition calls back visit(FieldCondition)
        // below.
        return (Condition) condition.accept((SingleConditionVisitor) this);
    }

    @Override
    public SingleCondition visit(FieldCondition condition) {
        if (condition instanceof CompareEarlierCondition) {
            // An earlier comparison is re-created with both its compared and earlier dimensions
            // rewritten, in that order.
            return (SingleCondition) condition.accept((FieldConditionVisitor) new NewConditionVisitor(updateProjection(condition.getDimension()), updateProjection(((CompareEarlierCondition) condition).getEarlierDimension())));
        }
        // Every other field condition is re-created from its one rewritten dimension.
        return (SingleCondition) condition.accept((FieldConditionVisitor) new NewConditionVisitor(updateProjection(condition.getDimension())));
    }

    protected Dimension updateProjection(Dimension dimension) {
        // A null dimension or a null visitor leaves the value untouched; otherwise the result is
        // whatever the dimension visitor returns.
        return dimension == null || dimensionVisitor == null
                ? dimension
                : dimension.accept(dimensionVisitor);
    }
}
