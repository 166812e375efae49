/*
 * Has one callback per basic date function, and none of them takes an argument, so a visitor
 * learns only which function it has met. ReplaceDisaggregateFunctionProjectionVisitor implements
 * this interface to rebuild a projection around a new operand.
 */
package com.solberix.api.criterion.projection;

/**
 * One callback per basic disaggregate (date part) function.
 */
public interface DisaggregateFunctionProjectionVisitor<T> {

    T visitYear();

    T visitYearOfDate();

    T visitMonth();

    T visitDate();

    T visitDay();

    T visitMinute();

    T visitHour();

    T visitSecond();

    T visitSeason();

    T visitWeek();

    T visitWeekCount();

    T visitYearMonth();

    T visitDateHour();

    T visitDateHourMinute();

    T visitDateHourMinuteSecond();

    T visitTimeStamp();

    T visitYearSeason();

    T visitYearWeekCount();

    T visitYearDay();

    T visitMonthDay();
}
