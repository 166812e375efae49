/*
 * Rebuilds a condition tree with the same shape and values, passing every dimension it meets
 * through DimensionUtils.copyAndSetAliasNull before handing it to the matching BaseDimRestrictions
 * factory. A caller starts with accept on the root. CombinedCondition recurses into its children,
 * and the SingleCondition and FieldCondition entry points hand control back to the condition so it
 * picks its own typed visit overload. Each leaf keeps its context flag, comparator, values, bounds
 * or N as they were; only the dimensions go through the helper. The visitor has no fields, so one
 * instance carries nothing from one tree to the next.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class DropAliasConditionVisitor implements ConditionVisitor<Condition>,
        SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {

    /**
     * Children are visited in stream order and joined again with the same and/or choice and
     * context flag, so nesting is preserved level by level. An empty child set gives an empty list
     * to and/or. The set is streamed with no guard, so getConditions must not return null here.
     */
    @Override
    public Condition visit(CombinedCondition condition) {
        List<Condition> conditions = condition.getConditions().stream().
                map(value -> value.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseDimRestrictions.and(conditions, condition.isContext()) :
                BaseDimRestrictions.or(conditions, condition.isContext());
    }

    /**
     * The raw SingleConditionVisitor cast makes the condition call back the typed visit overload
     * for its concrete class. The raw type leaves the result untyped, so it is cast back to
     * Condition.
     */
    @Override
    public Condition visit(SingleCondition condition) {
        return (Condition) condition.accept((SingleConditionVisitor) this);
    }

    /**
     * Every leaf below follows this pattern: the dimension goes through copyAndSetAliasNull, and
     * the factory of the same kind receives it with the leaf's other data unchanged.
     */
    @Override
    public Condition visit(NullCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.isNull(dimension, condition.isContext());
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.isNotNull(dimension, condition.isContext());
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.isStringNull(dimension, condition.isContext());
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.isStringNotNull(dimension, condition.isContext());
    }

    /**
     * BaseDimRestrictions.in takes the context flag before the value list, while compare, between
     * and the other factories take it last. Keep this argument order when editing.
     */
    @Override
    public Condition visit(InCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.in(dimension, condition.isContext(), condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.notIn(dimension, condition.isContext(), condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.compare(dimension, condition.getComparator(), condition.getValue(), condition.isContext());
    }

    /**
     * Both dimensions go through the helper. earlierCompare takes the earlier dimension first and
     * the current one third. Swapping the two locals would change which dimension is treated as
     * the earlier one.
     */
    @Override
    public Condition visit(CompareEarlierCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        Dimension earlierDimension = DimensionUtils.copyAndSetAliasNull(condition.getEarlierDimension());
        return BaseDimRestrictions.earlierCompare(earlierDimension, condition.getComparator(), dimension, condition.isContext());
    }

    /**
     * compareAvg carries no comparison value, so only the dimension, comparator and context flag
     * are rebuilt.
     */
    @Override
    public Condition visit(CompareAvgCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.compareAvg(dimension, condition.getComparator(), condition.isContext());
    }

    /**
     * Min and max are passed in that order without checking that min does not exceed max. Any
     * ordering rule is left to the factory.
     */
    @Override
    public Condition visit(BetweenCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.between(dimension, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.notBetween(dimension, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.isTrue(dimension, condition.isContext());
    }

    @Override
    public Condition visit(FalseCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.isFalse(dimension, condition.isContext());
    }

    /**
     * N, the top/bottom choice and the global flag are all carried over, with the context flag
     * last.
     */
    @Override
    public Condition visit(TopBottomNCondition condition) {
        Dimension dimension = DimensionUtils.copyAndSetAliasNull(condition.getDimension());
        return BaseDimRestrictions.topOrBottomN(dimension, condition.getN(), condition.isTop(), condition.isGlobal(), condition.isContext());
    }

    /**
     * Same double dispatch as the SingleCondition entry point, but it goes through the
     * FieldConditionVisitor overloads.
     */
    @Override
    public Condition visit(FieldCondition condition) {
        return (Condition) condition.accept((FieldConditionVisitor) this);
    }
}
