/*
 * Rewrites a plain condition tree so that each dimension it references becomes the result of the
 * supplied dimension function, keeping everything else about each condition. A visitor walks the
 * tree: combined nodes are rebuilt from their recursively translated children with the same and/or
 * mode, and single conditions are rebuilt through BaseDimRestrictions with the translated
 * dimension plus the original values, comparator and context flag. A null input yields null.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HyperBaseConditionDimensionTranslator implements Function<Condition, Condition> {
    /**
     * Applied to the dimension of each single condition, and also to the second dimension of
     * earlier-compare conditions.
     */
    private final Function<Dimension, Dimension> dimensionTranslator;

    public HyperBaseConditionDimensionTranslator(Function<Dimension, Dimension> dimensionTranslator) {
        this.dimensionTranslator = dimensionTranslator;
    }

    @Override
    public Condition apply(Condition condition) {
        // Optional guards a null root: null in gives null out without calling the visitor.
        return Optional.ofNullable(condition).map(value -> value.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition condition) {

                // Children are translated with this same visitor, so nesting of any depth is
                // handled; a combined node whose child list is null comes back as a combined node
                // with the same mode and no children.
                List<Condition> result = Optional.ofNullable(condition.getConditions())
                        .map(values -> values.stream().map(value -> value.accept(this)).collect(Collectors.toList()))
                        .orElse(new ArrayList<>());
                // isAnd picks the factory, so an and node stays an and node and anything else is
                // rebuilt as an or node.
                return condition.isAnd() ? CombinedCondition.and(result) : CombinedCondition.or(result);
            }

            @Override
            public Condition visit(SingleCondition condition) {
                // Two-stage dispatch: the single-condition visitor exposes the field condition so
                // its dimension can be translated once, then the field-condition visitor picks the
                // factory for the concrete kind.
                return condition.accept((SingleConditionVisitor<Condition>) condition1 -> {
                    Dimension dimension = condition1.getDimension();
                    // Translated before the concrete kind is known, so every branch below uses
                    // this one new dimension; earlier-compare conditions additionally translate
                    // their second dimension.
                    Dimension apply = dimensionTranslator.apply(dimension);
                    return condition1.accept(new FieldConditionVisitor<Condition>() {
                        @Override
                        public Condition visit(NullCondition condition) {
                            return BaseDimRestrictions.isNull(apply, condition.isContext());
                        }

                        @Override
                        public Condition visit(NotNullCondition condition) {
                            return BaseDimRestrictions.isNotNull(apply, condition.isContext());
                        }

                        @Override
                        public Condition visit(StringNullCondition condition) {
                            return BaseDimRestrictions.isStringNull(apply, condition.isContext());
                        }

                        @Override
                        public Condition visit(StringNotNullCondition condition) {
                            return BaseDimRestrictions.isStringNotNull(apply, condition.isContext());
                        }

                        @Override
                        public Condition visit(InCondition condition) {
                            // Values are passed on as getValues returns them and only the
                            // dimension changes, so in(city, ctx, [a, b]) with city mapped to
                            // region becomes in(region, ctx, [a, b]).
                            return BaseDimRestrictions.in(apply, condition.isContext(), condition.getValues());
                        }

                        @Override
                        public Condition visit(NotInCondition condition) {
                            return BaseDimRestrictions.notIn(apply, condition.isContext(), condition.getValues());
                        }

                        @Override
                        public Condition visit(CompareCondition condition) {
                            return BaseDimRestrictions.compare(apply, condition.getComparator(), condition.getValue(), condition.isContext());
                        }

                        @Override
                        public Condition visit(CompareEarlierCondition condition) {
                            // Both dimensions are translated: the earlier dimension goes through
                            // the translator separately and becomes the first argument, while the
                            // condition's own dimension follows the comparator.
                            return BaseDimRestrictions.earlierCompare(dimensionTranslator.apply(condition.getEarlierDimension()),
                                    condition.getComparator(),
                                    apply, condition.isContext());
                        }

                        @Override
                        public Condition visit(CompareAvgCondition condition) {
                            return BaseDimRestrictions.compareAvg(apply, condition.getComparator(), condition.isContext());
                        }

                        @Override
                        public Condition visit(BetweenCondition condition) {
                            return BaseDimRestrictions.between(apply, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
                        }

                        @Override
                        public Condition visit(NotBetweenCondition condition) {
                            return BaseDimRestrictions.notBetween(apply, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
                        }

                        @Override
                        public Condition visit(TrueCondition condition) {
                            return BaseDimRestrictions.isTrue(apply, condition.isContext());
                        }

                        @Override
                        public Condition visit(FalseCondition condition) {
                            return BaseDimRestrictions.isFalse(apply, condition.isContext());
                        }

                        @Override
                        public Condition visit(TopBottomNCondition condition) {
                            // n, the top/bottom flag and the global flag carry over unchanged; for
                            // example a top 5 global filter stays a top 5 global filter on the
                            // translated dimension.
                            return BaseDimRestrictions.topOrBottomN(apply, condition.getN(), condition.isTop(), condition.isGlobal(), condition.isContext());
                        }
                    });
                });
            }
        })).orElse(null);
    }
}
