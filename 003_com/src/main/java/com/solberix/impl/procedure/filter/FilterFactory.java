/*
 * Converts the conditions of a BaseCriteria into a tree of RandomFilter objects and uses it to
 * collect the indexes of matching rows. parseConditionsOfCriteria visits each top-level condition
 * and joins the results with AND (isOr false). getFilterIndexOfDataModel then tests every row in
 * ascending order and checks a timer before each row. Conversion runs through nested visitors:
 * combined conditions recurse, and field conditions map to null, in, compare or constant filters,
 * with between and not-between each expanded into two comparisons. CompareAvg and TopBottomN
 * conditions throw UnsupportedEngineException.
 */
package com.solberix.impl.procedure.filter;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.model.DataModel;
import com.solberix.base.list.IntList;
import com.solberix.exception.TimeoutException;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.visitor.DataSupplierBasicProjectionVisitor;
import com.solberix.impl.procedure.filter.supplier.DataSupplier;
import com.solberix.impl.procedure.filter.utils.FilterValueTranslateUtils;
import com.solberix.timer.TimerConstants;
import com.solberix.timer.monitor.TimerMonitor;
import com.solberix.timer.monitor.TimerMonitorFactory;

import java.util.ArrayList;
import java.util.List;

public class FilterFactory {
    public static CombineRandomFilter parseConditionsOfCriteria(BaseCriteria criteria) {
        List<RandomFilter> filters = new ArrayList<>();
        for (Condition c : criteria.getConditions()) {
            RandomFilter filter = parseConditionByVisitor(c, criteria);
            // Null results are skipped at top level only. Children of a CombinedCondition are
            // added to their list without this check.
            if (null != filter) {
                filters.add(filter);
            }
        }
        return new CombineRandomFilter(filters, false);
    }

    /**
     * Returns the matching row numbers in ascending order. For example, if rows 1 and 3 of a
     * five-row model pass, the result is [1, 3]. The filter tree is rebuilt on every call.
     */
    public static IntList getFilterIndexOfDataModel(BaseCriteria criteria, DataModel dataModel) {
        CombineRandomFilter filters = parseConditionsOfCriteria(criteria);
        IntList index = new IntList();
        // One monitor per call, created with the filter check and interval constants. The timeout
        // is checked once per row, before that row is matched.
        TimerMonitor timerMonitor = TimerMonitorFactory.getMonitor(TimerConstants.Check.FILTER, TimerConstants.Interval.FILTER, "filter");
        for (int row = 0; row < dataModel.getRowSize(); row++) {
            try {
                timerMonitor.checkTimeout();
                if (filters.match(dataModel, row)) {
                    index.add(row);
                }
            } catch (TimeoutException e) {
                // Rethrows with the row count and current row prepended, e.g. "rowSize
                // 1000,current row 742" followed by the original message, and keeps the original
                // exception as the cause.
                throw new TimeoutException("rowSize " + dataModel.getRowSize() + ",current row " + row + "\n" + e.getMessage(), e);
            }
        }
        // Reached only when every row finishes. A timeout, or any exception thrown by match, skips
        // over().
        timerMonitor.over();
        return index;
    }

    /**
     * Maps one condition to a filter by double dispatch: the condition's accept method picks the
     * matching visit overload below.
     */
    private static RandomFilter parseConditionByVisitor(Condition condition, final BaseCriteria criteria) {
        return condition.accept(new ConditionVisitor<RandomFilter>() {
            @Override
            public RandomFilter visit(CombinedCondition condition) {
                List<RandomFilter> filters = new ArrayList<>();
                for (Condition c : condition.getConditions()) {
                    // Passing this same visitor makes nested combined conditions recurse to any
                    // depth. Each level keeps its own AND or OR from isOr.
                    filters.add(c.accept(this));
                }
                return new CombineRandomFilter(filters, condition.isOr());
            }

            @Override
            public RandomFilter visit(SingleCondition condition) {
                // Built once per single condition. It turns the condition's projection into a
                // DataSupplier resolved against the criteria's projections.
                final DataSupplierBasicProjectionVisitor visitor = new DataSupplierBasicProjectionVisitor(criteria.getProjections());
                return condition.accept(new SingleConditionVisitor<RandomFilter>() {
                    @Override
                    public RandomFilter visit(FieldCondition condition) {
                        return condition.accept(new FieldConditionVisitor<RandomFilter>() {
                            @Override
                            public RandomFilter visit(NullCondition condition) {
                                DataSupplier dataSupplier = condition.getProjection().accept(visitor);
                                // false selects IS NULL matching; NotNullCondition below passes
                                // true for the negated form.
                                return new NullRandomFilter(false, dataSupplier);
                            }

                            @Override
                            public RandomFilter visit(NotNullCondition condition) {
                                DataSupplier dataSupplier = condition.getProjection().accept(visitor);
                                return new NullRandomFilter(true, dataSupplier);
                            }

                            @Override
                            public RandomFilter visit(InCondition condition) {
                                DataSupplier dataSupplier = condition.getProjection().accept(visitor);
                                // Raw condition values are converted to the projection's type
                                // before matching, so row values and list values are compared in
                                // the same type. NotIn uses the same filter with the negation flag
                                // set to true.
                                Object[] values = FilterValueTranslateUtils.translate(condition.getValues(), condition.getProjection().getType());
                                return new InRandomFilter(values, false, dataSupplier);
                            }

                            @Override
                            public RandomFilter visit(NotInCondition condition) {
                                DataSupplier dataSupplier = condition.getProjection().accept(visitor);
                                Object[] values = FilterValueTranslateUtils.translate(condition.getValues(), condition.getProjection().getType());
                                return new InRandomFilter(values, true, dataSupplier);
                            }

                            @Override
                            public RandomFilter visit(CompareCondition condition) {
                                DataSupplier dataSupplier = condition.getProjection().accept(visitor);
                                // The comparison value is passed exactly as stored in the
                                // condition.
                                return new CompareRandomFilter(dataSupplier, condition.getValue(), condition.getComparator());
                            }

                            @Override
                            public RandomFilter visit(CompareAvgCondition condition) {
                                // Throwing here aborts parsing of the whole criteria, even when
                                // this condition is nested inside a combined condition.
                                throw new UnsupportedEngineException("FilterFactory don't support CompareAvgCondition");
                            }

                            @Override
                            public RandomFilter visit(BetweenCondition condition) {
                                DataSupplier dataSupplier = condition.getProjection().accept(visitor);
                                List<RandomFilter> filters = new ArrayList<>();
                                // Inclusive range: min <= x AND x <= max. With min 10 and max 20,
                                // the values 10 and 20 pass and 9 fails.
                                filters.add(new CompareRandomFilter(dataSupplier, condition.getMinValue(), Comparator.GREATER_OR_EQUALS));
                                filters.add(new CompareRandomFilter(dataSupplier, condition.getMaxValue(), Comparator.LESS_OR_EQUALS));
                                return new CombineRandomFilter(filters, false);
                            }

                            @Override
                            public RandomFilter visit(NotBetweenCondition condition) {
                                DataSupplier dataSupplier = condition.getProjection().accept(visitor);
                                List<RandomFilter> filters = new ArrayList<>();
                                // The exact complement of between: x < min OR x > max. With 10 and
                                // 20, the values 9 and 21 pass while 10 and 20 fail.
                                filters.add(new CompareRandomFilter(dataSupplier, condition.getMinValue(), Comparator.LESS));
                                filters.add(new CompareRandomFilter(dataSupplier, condition.getMaxValue(), Comparator.GREATER));
                                return new CombineRandomFilter(filters, true);
                            }

                            @Override
                            public RandomFilter visit(TrueCondition condition) {
                                // Constant filters for conditions that always or never hold, so
                                // combined trees can include them without special cases.
                                return new TrueRandomFilter();
                            }

                            @Override
                            public RandomFilter visit(FalseCondition condition) {
                                return new FalseRandomFilter();
                            }

                            @Override
                            public RandomFilter visit(TopBottomNCondition condition) {
                                // Like CompareAvg, this condition cannot be evaluated row by row
                                // here, so it aborts parsing of the whole criteria.
                                throw new UnsupportedEngineException("FilterFactory don't support TopBottomNCondition");
                            }
                        });
                    }
                });
            }
        });
    }
}
