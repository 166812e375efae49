/*
 * Rebuilds a projection so that its operand becomes a given disaggregate projection while the
 * outer operation stays the same. A visit on the outer projection picks the case. Fields and
 * constants are swapped out whole, and a case-when keeps its branches around the new operand.
 * Basic aggregate or disaggregate functions call back through acceptAggregate or
 * acceptDisaggregate, which invoke the matching visitX method here to build the same function over
 * the replacement. Aggregate results take their type from the origin projection given at
 * construction, not from the visited one, and formula projections are refused with
 * UnsupportedEngineException.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateFunctionProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

public class ReplaceProjectionVisitor implements ProjectionVisitor<Projection>,
        AggregateFunctionProjectionVisitor<AggregateBasicFunctionProjection>,
        DisaggregateFunctionProjectionVisitor<DisaggregateFunctionProjection> {

    /**
     * Read only by the aggregate builders below, which copy its type onto each new aggregate; the
     * visit methods and the disaggregate builders never consult it.
     */
    private Projection originProjection;
    /**
     * The operand placed into every projection this visitor returns; for a field or constant it is
     * the whole result.
     */
    private DisaggregateProjection replacedProjection;

    public ReplaceProjectionVisitor(Projection originProjection, DisaggregateProjection replacedProjection) {
        this.originProjection = originProjection;
        this.replacedProjection = replacedProjection;
    }

    /**
     * Second dispatch: acceptAggregate switches on the function constant and calls back one of
     * visitSum through visitDistinctValues. The visited projection therefore contributes only its
     * function kind, plus the value read from its paraMap for percentile, first and last. Its own
     * operand, alias, condition and type are not carried over, and a function constant with no
     * case in that switch yields null.
     */
    @Override
    public Projection visit(AggregateBasicFunctionProjection projection) {
        return projection.acceptAggregate(this);
    }

    /**
     * A formula aggregate is not rebuilt: this case always throws UnsupportedEngineException, as
     * does the disaggregate formula case below.
     */
    @Override
    public Projection visit(AggregateFormulaProjection projection) {
        throw new UnsupportedEngineException();
    }

    /**
     * Same two-step dispatch as the aggregate case: acceptDisaggregate calls back one of visitYear
     * through visitMonthDay, each wrapping the replacement in the same date or time function.
     */
    @Override
    public Projection visit(DisaggregateBasicFunctionProjection projection) {
        return projection.acceptDisaggregate(this);
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection projection) {
        throw new UnsupportedEngineException();
    }

    /**
     * A bare field is itself the operand, so the result is the replacement alone rather than a
     * wrapper around it.
     */
    @Override
    public Projection visit(FieldProjection projection) {
        return replacedProjection;
    }

    /**
     * Constants are replaced outright in the same way as fields.
     */
    @Override
    public Projection visit(ConstantProjection projection) {
        return replacedProjection;
    }

    /**
     * Keeps the visited projection's case-when branches and type, puts the replacement in as the
     * operand and passes null as the last constructor argument, so that argument is not copied
     * from the visited projection.
     */
    @Override
    public Projection visit(CaseWhenProjection projection) {
        return new CaseWhenProjection(replacedProjection, projection.getCaseWhen(), projection.getType(), null);
    }

    /**
     * Each aggregate builder pairs the replacement with the origin projection's type; visiting a
     * SUM over field a with replacement b gives a SUM over b carrying the origin's type, even when
     * the visited SUM declared a different one.
     */
    @Override
    public AggregateBasicFunctionProjection visitSum() {
        return BaseProjections.sum(replacedProjection, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitMax() {
        return BaseProjections.max(replacedProjection, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitMin() {
        return BaseProjections.min(replacedProjection, originProjection.getType());
    }

    /**
     * Here and in the builders below that take an extra null argument, nothing from the visited
     * projection fills that slot.
     */
    @Override
    public AggregateBasicFunctionProjection visitCount() {
        return BaseProjections.count(replacedProjection, originProjection.getType(), null);
    }

    @Override
    public AggregateBasicFunctionProjection visitDistinctCount() {
        return BaseProjections.distinctCount(replacedProjection, null, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitStandardDeviation() {
        return BaseProjections.standardDeviation(replacedProjection, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitMedian() {
        return BaseProjections.median(replacedProjection, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitSumSquare() {
        return BaseProjections.sumSquare(replacedProjection, null, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitVariance() {
        return BaseProjections.variance(replacedProjection, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitAvg() {
        return BaseProjections.avg(replacedProjection, originProjection.getType(), null);
    }

    @Override
    public AggregateBasicFunctionProjection visitStringAppend() {
        return BaseProjections.stringAppend(replacedProjection, originProjection.getType());
    }

    /**
     * The percentile arrives from the visited projection's paraMap key percentile, already
     * converted to double by acceptAggregate.
     */
    @Override
    public AggregateBasicFunctionProjection visitPercentile(double percentile) {
        return BaseProjections.percentile(replacedProjection, null, originProjection.getType(), percentile);
    }

    @Override
    public AggregateBasicFunctionProjection visitApproximateDistinctCount() {
        return BaseProjections.approximateDistinctCount(replacedProjection, null, originProjection.getType());
    }

    /**
     * ignoreNulls comes from the visited projection's paraMap key ignore_nulls, converted by
     * acceptAggregate; visitLast receives it the same way.
     */
    @Override
    public AggregateBasicFunctionProjection visitFirst(boolean ignoreNulls) {
        return BaseProjections.first(replacedProjection, null, originProjection.getType(), ignoreNulls);
    }

    @Override
    public AggregateBasicFunctionProjection visitLast(boolean ignoreNulls) {
        return BaseProjections.last(replacedProjection, null, originProjection.getType(), ignoreNulls);
    }

    @Override
    public AggregateBasicFunctionProjection visitGrouping() {
        return BaseProjections.grouping(replacedProjection, null, originProjection.getType());
    }

    @Override
    public AggregateBasicFunctionProjection visitDistinctValues() {
        return BaseProjections.distinctValues(replacedProjection, null, originProjection.getType());
    }

    /**
     * Disaggregate builders take only the replacement, so none of them read the origin projection
     * or its type.
     */
    @Override
    public DisaggregateFunctionProjection visitYear() {
        return BaseProjections.year(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitYearOfDate() {
        return BaseProjections.yearOfDate(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitMonth() {
        return BaseProjections.month(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitDate() {
        return BaseProjections.date(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitDay() {
        return BaseProjections.day(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitMinute() {
        return BaseProjections.minute(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitHour() {
        return BaseProjections.hour(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitSecond() {
        return BaseProjections.second(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitSeason() {
        return BaseProjections.season(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitWeek() {
        return BaseProjections.week(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitWeekCount() {
        return BaseProjections.weekCount(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitYearMonth() {
        return BaseProjections.yearMonth(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitDateHour() {
        return BaseProjections.dateHour(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitDateHourMinute() {
        return BaseProjections.dateHourMinute(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitDateHourMinuteSecond() {
        return BaseProjections.dateHourMinuteSecond(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitTimeStamp() {
        return BaseProjections.timestamp(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitYearSeason() {
        return BaseProjections.yearSeason(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitYearWeekCount() {
        return BaseProjections.yearWeekCount(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitYearDay() {
        return BaseProjections.yearDay(replacedProjection);
    }

    @Override
    public DisaggregateFunctionProjection visitMonthDay() {
        return BaseProjections.monthDay(replacedProjection);
    }
}
