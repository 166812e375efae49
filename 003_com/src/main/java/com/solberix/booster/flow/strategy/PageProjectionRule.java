/*
 * Decides whether all of a BICriteria's base projections can be handled. Each projection is
 * classified with a ProjectionVisitor, and basic aggregates are classified again with a nested
 * AggregateFunctionProjectionVisitor. match succeeds when there are no projections or when every
 * projection is supported. Plain fields, constants, disaggregate formulas and most basic
 * aggregates pass, while aggregate formulas, case-when expressions and string-append aggregates
 * fail. Several aggregate kinds throw instead of answering, so match can end with an exception
 * rather than a boolean.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.utils.EmptyUtils;

public class PageProjectionRule implements Rule<BICriteria> {


    @Override
    public boolean match(BICriteria biCriteria) {
        // An empty projection list counts as a match, so this rule never rejects a criteria that
        // projects nothing.
        if (EmptyUtils.isEmpty(biCriteria.getBaseCriteria().getProjections())) {
            return true;
        }
        // allMatch stops at the first unsupported projection, so later projections are not visited
        // once one returns false. For example, [field, caseWhen, percentile] yields false without
        // reaching the percentile, so nothing is thrown.
        return biCriteria.getBaseCriteria().getProjections().stream().allMatch(this::isProjectionSupport);
    }

    /**
     * Returns the visitor's answer for one projection, unboxed from Boolean. If the chosen visitor
     * method throws, this call throws too.
     */
    boolean isProjectionSupport(Projection projection) {
        return projection.accept(new ProjectionVisitor<Boolean>() {
            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                // Basic aggregates are split further by function: sum, max, min, count, distinct
                // count, standard deviation, median, sum of squares, variance and average are
                // accepted.
                return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<Boolean>() {
                    @Override
                    public Boolean visitSum() {
                        return true;
                    }

                    @Override
                    public Boolean visitMax() {
                        return true;
                    }

                    @Override
                    public Boolean visitMin() {
                        return true;
                    }

                    @Override
                    public Boolean visitCount() {
                        return true;
                    }

                    @Override
                    public Boolean visitDistinctCount() {
                        return true;
                    }


                    @Override
                    public Boolean visitStandardDeviation() {
                        return true;
                    }

                    @Override
                    public Boolean visitMedian() {
                        return true;
                    }

                    @Override
                    public Boolean visitSumSquare() {
                        return true;
                    }

                    @Override
                    public Boolean visitVariance() {
                        return true;
                    }

                    @Override
                    public Boolean visitAvg() {
                        return true;
                    }

                    // Percentile, approximate distinct count, first, last, grouping and distinct
                    // values throw UnsupportedOperationException, which propagates out of match
                    // instead of counting as unsupported.
                    @Override
                    public Boolean visitPercentile(double percentile) {
                        throw new UnsupportedOperationException();
                    }

                    // String-append aggregates are rejected with false.
                    @Override
                    public Boolean visitStringAppend() {
                        return false;
                    }

                    @Override
                    public Boolean visitApproximateDistinctCount() {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Boolean visitFirst(boolean ignoreNulls) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Boolean visitLast(boolean ignoreNulls) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Boolean visitGrouping() {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Boolean visitDistinctValues() {
                        throw new UnsupportedOperationException();
                    }
                });
            }

            // Aggregate formulas are rejected whatever they contain.
            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                return false;
            }

            // A disaggregate function passes only when VisitorUtils.isField says its wrapped
            // projection is a field; any other operand fails.
            @Override
            public Boolean visit(DisaggregateBasicFunctionProjection projection) {
                return VisitorUtils.isField(projection.getProjection());
            }

            @Override
            public Boolean visit(DisaggregateFormulaProjection projection) {
                return true;
            }

            @Override
            public Boolean visit(FieldProjection fieldProjection) {
                return true;
            }

            @Override
            public Boolean visit(ConstantProjection projection) {
                return true;
            }

            // Case-when projections are rejected.
            @Override
            public Boolean visit(CaseWhenProjection projection) {
                return false;
            }

        });
    }

    /**
     * This rule answers false to breakWhileTrue.
     */
    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
