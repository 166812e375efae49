/*
 * Replaces the operand of a basic date function projection and leaves the original projection
 * unchanged. Both the original projection and the new operand are fixed when the visitor is built.
 * So whichever callback runs, the visitor yields the same rebuilt projection, and one instance can
 * serve repeated calls.
 */
package com.solberix.api.criterion.visitor;

import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;

/**
 * Rebuilds a basic date function around a replaced operand. The visited function is the one the
 * projection was built with, so every kind keeps function, type and alias and only swaps the
 * operand.
 */
public class ReplaceDisaggregateFunctionProjectionVisitor implements DisaggregateFunctionProjectionVisitor<DisaggregateBasicFunctionProjection> {

    /**
     * Source of the function, type and alias; it is only read.
     */
    private final DisaggregateBasicFunctionProjection projection;
    /**
     * Passed as it is to the rebuilt projection's constructor.
     */
    private final DisaggregateProjection subProjection;

    public ReplaceDisaggregateFunctionProjectionVisitor(DisaggregateBasicFunctionProjection projection, DisaggregateProjection subProjection) {
        this.projection = projection;
        this.subProjection = subProjection;
    }

    /**
     * Every callback ends here. The function comes from projection.getFunction(), not from the
     * callback that fired. So if a callback does not match the projection's own function, the
     * result still carries the projection's function, not the callback's.
     */
    private DisaggregateBasicFunctionProjection rebuild() {
        return new DisaggregateBasicFunctionProjection(projection.getFunction(), subProjection, projection.getType(), projection.getAlias());
    }

    /**
     * All twenty callbacks return rebuild(), so a new date function added to the visitor interface
     * needs only one more one-line override here.
     */
    @Override
    public DisaggregateBasicFunctionProjection visitYear() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitYearOfDate() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitMonth() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitDate() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitDay() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitMinute() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitHour() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitSecond() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitSeason() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitWeek() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitWeekCount() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitYearMonth() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitDateHour() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitDateHourMinute() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitDateHourMinuteSecond() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitTimeStamp() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitYearSeason() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitYearWeekCount() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitYearDay() {
        return rebuild();
    }

    @Override
    public DisaggregateBasicFunctionProjection visitMonthDay() {
        return rebuild();
    }
}
