/*
 * Walks aggregate projections and gathers, into disAggCall, the non-field projections that an
 * aggregate is applied to or that its filter condition tests; callers read them through
 * getDisAggCall. Window projections descend only into a period-compute function's projection.
 * Date-function projections pass through to their inner projection, and formula aggregates visit
 * each parameter aggregate. Other disaggregate, constant and case-when projections add nothing
 * when visited directly. Both sets live on the instance, so results accumulate across every
 * projection visited with it.
 */
package com.solberix.adapt.parser.impl.converter.group;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.selector.optimize.visitor.DefaultTrueProjectionVisitor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class AggregateCallFinder implements ExtendProjectionVisitor<Void> {
    /**
     * A HashSet, so projections that are equal by equals/hashCode are kept once.
     */
    private final Set<Projection> disAggCall = new HashSet<>();
    /**
     * Receives every AggregateBasicFunctionProjection that carries a non-null condition.
     */
    private final Set<AggregateBasicFunctionProjection> aggWithFilterSet = new HashSet<>();


    public Set<Projection> getDisAggCall() {
        return disAggCall;
    }

    @Override
    public Void visit(WindowProjection windowProjection) {
        WindowFunction windowFunction = windowProjection.getFunction();
        // Only PeriodComputeFunction yields a projection to search; the other window function
        // kinds return null, and the window adds nothing.
        Projection aggprojection = windowFunction.accept(new WindowFunctionVisitor<Projection>() {
            @Override
            public Projection visit(AggregateBasicFunction aggregateBasicFunction) {
                return null;
            }

            @Override
            public Projection visit(RankFunction rankFunction) {
                return null;
            }

            @Override
            public Projection visit(FetchValueFunction fetchValueFunction) {
                return null;
            }

            @Override
            public Projection visit(PeriodComputeFunction periodComputeFunction) {
                return periodComputeFunction.getProjection();
            }
        });
        if (aggprojection != null) {
            aggprojection.accept(this);
        }
        return null;
    }

    @Override
    public Void visit(DateFunctionProjection dateFunctionProjection) {
        // Date functions contribute nothing of their own; the result is whatever visiting the
        // wrapped projection adds.
        return dateFunctionProjection.getProjection().accept(this);
    }

    @Override
    public Void visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        DisaggregateProjection aggCallProjection = aggregateBasicFunctionProjection.getProjection();
        // The override makes a FieldProjection answer false; every other projection type gets the
        // base visitor's answer, and only projections answering true are collected.
        Function<Projection, Boolean> needAddCallFunc = projection -> projection.accept(new DefaultTrueProjectionVisitor() {
            @Override
            public Boolean visit(FieldProjection projection) {
                return false;
            }
        });
        // The aggregated projection is added as a whole and is not visited further, so projections
        // nested inside it are not collected separately.
        if (needAddCallFunc.apply(aggCallProjection)) {
            disAggCall.add(aggCallProjection);
        }
        Condition condition = aggregateBasicFunctionProjection.getCondition();
        if (null != condition) {
            aggWithFilterSet.add(aggregateBasicFunctionProjection);
            // The condition tree is walked with an anonymous visitor: combined conditions recurse
            // into their children, and single conditions test their field condition's projection
            // with the same predicate as above.
            condition.accept(new ConditionVisitor<Void>() {
                @Override
                public Void visit(CombinedCondition combinedCondition) {
                    combinedCondition.getConditions().forEach((Condition subCondition) -> {
                        Void v = subCondition.accept(this);
                    });
                    return null;
                }

                @Override
                public Void visit(SingleCondition singleCondition) {
                    // The lambda is cast to SingleConditionVisitor<Object> to use it as that
                    // visitor; its single parameter is the field condition held by the single
                    // condition.
                    singleCondition.accept((SingleConditionVisitor<Object>) fieldCondition -> {
                        Projection projection = fieldCondition.getProjection();
                        if (needAddCallFunc.apply(projection)) {
                            disAggCall.add(projection);
                        }
                        return null;
                    });
                    return null;
                }
            });
        }
        return null;
    }

    @Override
    public Void visit(AggregateFormulaProjection aggregateFormulaProjection) {
        Map<String, AggregateProjection> paras = aggregateFormulaProjection.getParas();
        // A null parameter map means a formula with no aggregate arguments, and nothing is added.
        if (paras != null) {
            paras.values().forEach(aggregateProjection -> {
                Void v = aggregateProjection.accept(this);
            });
        }
        return null;
    }

    /**
     * Reached directly, these disaggregate-level projections are not searched; only projections
     * found under an aggregate or its condition are collected.
     */
    @Override
    public Void visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        return null;
    }

    @Override
    public Void visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        return null;
    }

    @Override
    public Void visit(FieldProjection fieldProjection) {
        return null;
    }

    @Override
    public Void visit(ConstantProjection constantProjection) {
        return null;
    }

    @Override
    public Void visit(CaseWhenProjection caseWhenProjection) {
        return null;
    }
}
