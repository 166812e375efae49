/*
 * Static predicates that classify projections and conditions through visitor double dispatch, with
 * no instanceof checks. Each is* method overrides one or two visit methods of
 * BaseFalseProjectionVisitor to return true, and the base visitor decides every other projection
 * kind. hasFormula walks combined conditions recursively down to field conditions and tests their
 * projections with HasFormulaProjectionVisitor. hasFormulaProjection(BaseCriteria) combines both
 * checks over a criteria's projections and conditions.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.HasFormulaProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.EmptyUtils;

public class VisitorUtils {

    /**
     * Gives true only when accept dispatches to the AggregateBasicFunctionProjection overload.
     * Aggregate formula projections fall to the base visitor's answer.
     */
    public static boolean isAggregateBasicFunctionProjection(Projection projection) {
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                return true;
            }
        });
    }

    /**
     * Covers both aggregate kinds, basic function and formula, so it is true where
     * isAggregateBasicFunctionProjection is true, and also for AggregateFormulaProjection.
     */
    public static boolean isAggregate(Projection projection) {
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

    /**
     * Combined conditions recurse by passing this same visitor to each child. anyMatch stops at
     * the first child with a formula, and a combined condition with no children yields false.
     */
    public static boolean hasFormula(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition condition) {
                return condition.getConditions()
                        .stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition singleCondition) {
                        // For a field condition, only its projection is examined for a formula.
                        return hasFormulaProjection(singleCondition.getProjection());
                    }
                });
            }
        });
    }

    /**
     * A new HasFormulaProjectionVisitor is created for every call.
     */
    public static boolean hasFormulaProjection(Projection projection) {
        return projection.accept(new HasFormulaProjectionVisitor());
    }

    /**
     * Projections are checked before conditions, and either list is skipped when EmptyUtils
     * reports it empty. Example: no projections, plus one combined condition whose nested field
     * condition has a formula projection, gives true from the second block.
     */
    public static boolean hasFormulaProjection(BaseCriteria baseCriteria) {
        if (EmptyUtils.isNotEmpty(baseCriteria.getProjections()) &&
                baseCriteria.getProjections().stream().anyMatch(VisitorUtils::hasFormulaProjection)) {
            return true;
        }
        if (EmptyUtils.isNotEmpty(baseCriteria.getConditions()) &&
                baseCriteria.getConditions().stream().anyMatch(VisitorUtils::hasFormula)) {
            return true;
        }
        return false;
    }
}
