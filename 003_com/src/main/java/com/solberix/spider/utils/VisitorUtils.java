/*
 * Answers yes-or-no questions about projections, conditions and whole criteria by handing small
 * anonymous visitors to accept. Each projection test extends BaseFalseProjectionVisitor and
 * overrides only the node kinds that should answer true. Every other kind is left to the base
 * class. The criteria-level checks combine these tests over a criteria's projection and condition
 * lists.
 */
package com.solberix.spider.utils;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.projection.AbstractAggregateFunctionProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.HasFormulaProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.helper.visitor.BaseFalseProjectionVisitor;
import com.solberix.utils.EmptyUtils;

public class VisitorUtils {

    public static boolean isAggregateBasicFunctionProjection(Projection projection) {
        // Overriding one visit method is enough, because accept dispatches to it only when the
        // projection is of that class.
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                return true;
            }
        });
    }

    public static boolean isAggregateFormulaProjection(Projection projection) {
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                return true;
            }
        });
    }

    public static boolean isAggregate(Projection projection) {
        // True for both aggregate kinds, basic function and formula. isDetailQuery relies on this
        // test.
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                return true;
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                return true;
            }
        });
    }

    public static boolean isDisaggregateBasicFunctionProjection(Projection projection) {
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(DisaggregateBasicFunctionProjection projection) {
                return true;
            }
        });
    }

    public static boolean isDisaggregateFormulaProjection(Projection projection) {
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(DisaggregateFormulaProjection projection) {
                return true;
            }
        });
    }

    public static boolean isField(Projection projection) {
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(FieldProjection projection) {
                return true;
            }
        });
    }

    public static boolean isConstant(Projection projection) {
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(ConstantProjection projection) {
                return true;
            }
        });
    }

    public static boolean isOriginalSummary(Projection projection) {
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                // For an aggregate basic function projection, the answer depends on its aggregate
                // function. Distinct count, median, average, variance and standard deviation give
                // true. Other functions get AbstractAggregateFunctionProjectionVisitor's own
                // answer, and projections of other kinds go to the base visitor.
                return projection.acceptAggregate(new AbstractAggregateFunctionProjectionVisitor() {
                    @Override
                    public Boolean visitDistinctCount() {
                        return true;
                    }

                    @Override
                    public Boolean visitMedian() {
                        return true;
                    }

                    @Override
                    public Boolean visitAvg() {
                        return true;
                    }

                    @Override
                    public Boolean visitVariance() {
                        return true;
                    }

                    @Override
                    public Boolean visitStandardDeviation() {
                        return true;
                    }
                });
            }
        });
    }

    public static boolean hasFormula(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition condition) {
                // A combined condition passes this same visitor to its children, so nesting of any
                // depth is searched and the first match ends the search. A combined condition with
                // no children gives false.
                return condition.getConditions().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition condition) {
                // A single condition is decided by its projection alone, through
                // HasFormulaProjectionVisitor.
                return condition.accept((SingleConditionVisitor<Boolean>) singleCondition -> VisitorUtils.hasFormulaProjection(singleCondition.getProjection()));
            }
        });
    }

    public static boolean hasFormulaProjection(Projection projection) {
        return projection.accept(new HasFormulaProjectionVisitor());
    }

    public static boolean hasFormulaProjection(BaseCriteria baseCriteria) {
        // Projections are checked before conditions, and the method returns at the first hit. Each
        // list is streamed only after EmptyUtils reports it non-empty.
        if (EmptyUtils.isNotEmpty(baseCriteria.getProjections())
                && baseCriteria.getProjections().stream().anyMatch(VisitorUtils::hasFormulaProjection)) {
            return true;
        }
        if (EmptyUtils.isNotEmpty(baseCriteria.getConditions())
                && baseCriteria.getConditions().stream().anyMatch(VisitorUtils::hasFormula)) {
            return true;
        }

        return false;
    }

    public static boolean isDetailQuery(BaseCriteria criteria) {
        // A query counts as detail only when no projection in the list is itself an aggregate node
        // and there are no groups. For example, projections [field a, field b] with no groups give
        // true. Adding sum(c), or grouping by a, gives false.
        return criteria.getProjections().stream().noneMatch(VisitorUtils::isAggregate) && EmptyUtils.isEmpty(criteria.getGroups());
    }
}
