/*
 * Rebuilds a projection tree under a new alias, building new projection objects instead of
 * changing the one passed in. update() enters through a visitor on the general Projection type.
 * That visitor hands each concrete kind to a typed overload: one for non-aggregate projections,
 * one for basic aggregate functions and one for basic non-aggregate functions. The aggregate and
 * function overloads first settle the child projection, either renamed recursively when goThrough
 * is set or reused as it is. They then dispatch on the function kind to rebuild the same function
 * through BaseProjections. The alias and goThrough fields are set only in the constructors, and
 * every level of the recursion reads them.
 */
package com.solberix.adapt.parser.impl.utils;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateFunctionProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * 用新的别名重建列，goThrough 为 true 时同时更新其子列的别名
 */
public class ProjectionAliasUpdater {
    /**
     * Root of the tree that update() rebuilds; the recursive overloads take their node as a
     * parameter, which shadows this field.
     */
    private final Projection projection;
    /**
     * The single alias given to the root and, when goThrough is set, to every renamed descendant
     * as well: sum(year(field a as x) as y) as z renamed to n becomes sum(year(field a as n) as n)
     * as n.
     */
    private final String alias;
    /**
     * Stays true with the two-argument constructor; when false, only the root node gets the alias
     * and its child projections are reused unchanged.
     */
    private boolean goThrough = true;

    /**
     * @param projection 要更新的列
     * @param alias      新的列名
     */
    public ProjectionAliasUpdater(Projection projection, String alias) {
        this.projection = projection;
        this.alias = alias;
    }

    /**
     * @param projection 要更新的列
     * @param alias      新的列名
     * @param goThrough  是否同时更新子列
     */
    public ProjectionAliasUpdater(Projection projection, String alias, boolean goThrough) {
        this.projection = projection;
        this.alias = alias;
        this.goThrough = goThrough;
    }

    /**
     * Returns a rebuilt copy of the root; nothing in this object changes during the walk, so
     * calling it again builds another equal tree.
     */
    public Projection update() {
        return update(projection);
    }


    /**
     * Entry dispatch for any projection kind. Each visit calls update with a more specific static
     * type, so Java's overload resolution picks a typed overload. For example,
     * DisaggregateBasicFunctionProjection goes to its own overload rather than back into this
     * method.
     */
    private Projection update(Projection projection) {
        return projection.accept(new ProjectionVisitor<Projection>() {
            @Override
            public Projection visit(CaseWhenProjection projection) {
                return update(projection);
            }

            @Override
            public Projection visit(AggregateBasicFunctionProjection projection) {
                return update(projection);
            }

            @Override
            public Projection visit(AggregateFormulaProjection projection) {
                // Aggregate formulas are rebuilt right here with their formula text, parameter map
                // and type carried over, and only the alias changes. Their parameters are never
                // renamed, even when goThrough is set.
                return new AggregateFormulaProjection(projection.getFormula(), projection.getParas(), projection.getType(), alias);
            }

            @Override
            public Projection visit(DisaggregateBasicFunctionProjection projection) {
                return update(projection);
            }

            @Override
            public Projection visit(DisaggregateFormulaProjection projection) {
                return update(projection);
            }

            @Override
            public Projection visit(FieldProjection projection) {
                return update(projection);
            }

            @Override
            public Projection visit(ConstantProjection projection) {
                return update(projection);
            }
        });
    }

    /**
     * Rebuilds a non-aggregate projection. Children of aggregate, function and case-when
     * projections also come through here, so an aggregate arriving at this overload is rejected
     * rather than rebuilt.
     */
    private DisaggregateProjection update(DisaggregateProjection projection) {
        return projection.accept(new ProjectionVisitor<DisaggregateProjection>() {
            @Override
            public DisaggregateProjection visit(CaseWhenProjection projection) {
                // 需要向下走时，同时更新 case when 内部的列
                if (goThrough) {
                    // The inner projection is renamed with the same alias, while the case-when
                    // conditions and type are passed through untouched.
                    return new CaseWhenProjection(update(projection.getProjection()), projection.getCaseWhen(), projection.getType(), alias);
                }
                // 不需要向下走，只替换别名
                return new CaseWhenProjection(projection.getProjection(), projection.getCaseWhen(), projection.getType(), alias);
            }

            @Override
            public DisaggregateProjection visit(AggregateBasicFunctionProjection projection) {
                // 不支持聚合列
                throw new UnsupportedEngineException();
            }

            @Override
            public DisaggregateProjection visit(AggregateFormulaProjection projection) {
                // 不支持聚合列
                throw new UnsupportedEngineException();
            }

            @Override
            public DisaggregateProjection visit(DisaggregateBasicFunctionProjection projection) {
                // Resolves to the DisaggregateBasicFunctionProjection overload below, whose
                // DisaggregateFunctionProjection result is returned here as a
                // DisaggregateProjection.
                return update(projection);
            }

            @Override
            public DisaggregateProjection visit(DisaggregateFormulaProjection projection) {
                // As with aggregate formulas, the parameter map is reused as is, so parameters
                // keep their own aliases whatever goThrough says.
                return new DisaggregateFormulaProjection(projection.getFormula(), projection.getParas(), projection.getType(), alias);
            }

            @Override
            public DisaggregateProjection visit(FieldProjection projection) {
                // A field keeps its source field name and type and only the alias is replaced, so
                // the renamed column still reads the same field.
                return BaseProjections.field(projection.getFieldName(), projection.getType(), alias);
            }

            @Override
            public DisaggregateProjection visit(ConstantProjection projection) {
                // Constants keep their value and type; only the alias is new.
                return BaseProjections.constant(projection.getValue(), projection.getType(), alias);
            }
        });
    }

    /**
     * Rebuilds a basic aggregate function. The child is resolved once before dispatch, so every
     * branch below shares the same renamed or reused child. acceptAggregate calls back the one
     * visit method that matches the function kind. Each branch then calls the BaseProjections
     * factory of the same name with the original type and the new alias.
     */
    private AggregateBasicFunctionProjection update(final AggregateBasicFunctionProjection projection) {
        final DisaggregateProjection subProjection;
        if (goThrough) {
            // The child goes through the non-aggregate overload, so a case-when or function child
            // is renamed down its own subtree too.
            subProjection = update(projection.getProjection());
        } else {
            subProjection = projection.getProjection();
        }
        return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<AggregateBasicFunctionProjection>() {
            @Override
            public AggregateBasicFunctionProjection visitSum() {
                return BaseProjections.sum(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitMax() {
                return BaseProjections.max(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitMin() {
                return BaseProjections.min(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitCount() {
                // count, avg and stringAppend take the type before the alias, unlike the other
                // factories here; keep that argument order when editing these branches.
                return BaseProjections.count(subProjection,projection.getType(), alias);
            }

            @Override
            public AggregateBasicFunctionProjection visitDistinctCount() {
                return BaseProjections.distinctCount(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitStandardDeviation() {
                return BaseProjections.standardDeviation(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitMedian() {
                return BaseProjections.median(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitSumSquare() {
                return BaseProjections.sumSquare(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitVariance() {
                return BaseProjections.variance(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitAvg() {
                // Type-before-alias order again, as with count.
                return BaseProjections.avg(subProjection, projection.getType(), alias);
            }

            @Override
            public AggregateBasicFunctionProjection visitStringAppend() {
                return BaseProjections.stringAppend(subProjection, projection.getType(), alias);
            }

            @Override
            public AggregateBasicFunctionProjection visitPercentile(double percentile) {
                // The original percentile value is passed through unchanged, as is ignoreNulls for
                // first and last below.
                return BaseProjections.percentile(subProjection, alias, projection.getType(), percentile);
            }

            @Override
            public AggregateBasicFunctionProjection visitApproximateDistinctCount() {
                return BaseProjections.approximateDistinctCount(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitFirst(boolean ignoreNulls) {
                return BaseProjections.first(subProjection, alias, projection.getType(), ignoreNulls);
            }

            @Override
            public AggregateBasicFunctionProjection visitLast(boolean ignoreNulls) {
                return BaseProjections.last(subProjection, alias, projection.getType(), ignoreNulls);
            }

            @Override
            public AggregateBasicFunctionProjection visitGrouping() {
                return BaseProjections.grouping(subProjection, alias, projection.getType());
            }

            @Override
            public AggregateBasicFunctionProjection visitDistinctValues() {
                return BaseProjections.distinctValues(subProjection, alias, projection.getType());
            }
        });
    }

    /**
     * Rebuilds a basic non-aggregate function the same way: the child is resolved first according
     * to goThrough, then acceptDisaggregate picks the branch. These factories take only the child
     * and the alias, so no type from the original projection is passed on.
     */
    private DisaggregateFunctionProjection update(final DisaggregateBasicFunctionProjection projection) {
        final DisaggregateProjection subProjection;
        if (goThrough) {
            subProjection = update(projection.getProjection());
        } else {
            subProjection = projection.getProjection();
        }
        return projection.acceptDisaggregate(new DisaggregateFunctionProjectionVisitor<DisaggregateFunctionProjection>() {
            @Override
            public DisaggregateFunctionProjection visitYear() {
                // Each branch keeps the function kind by calling the factory of the same name and
                // only swaps in the new alias.
                return BaseProjections.year(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitYearOfDate() {
                return BaseProjections.yearOfDate(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitMonth() {
                return BaseProjections.month(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitDate() {
                return BaseProjections.date(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitDay() {
                return BaseProjections.day(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitMinute() {
                return BaseProjections.minute(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitHour() {
                return BaseProjections.hour(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitSecond() {
                return BaseProjections.second(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitSeason() {
                return BaseProjections.season(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitWeek() {
                return BaseProjections.week(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitWeekCount() {
                return BaseProjections.weekCount(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitYearMonth() {
                return BaseProjections.yearMonth(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitDateHour() {
                return BaseProjections.dateHour(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitDateHourMinute() {
                return BaseProjections.dateHourMinute(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitDateHourMinuteSecond() {
                return BaseProjections.dateHourMinuteSecond(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitTimeStamp() {
                return BaseProjections.timestamp(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitYearSeason() {
                return BaseProjections.yearSeason(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitYearWeekCount() {
                return BaseProjections.yearWeekCount(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitYearDay() {
                return BaseProjections.yearDay(subProjection, alias);
            }

            @Override
            public DisaggregateFunctionProjection visitMonthDay() {
                return BaseProjections.monthDay(subProjection, alias);
            }
        });
    }
}
