/*
 * Visitor with one no-argument callback per single-target table calculation, so an implementer
 * supplies every case to produce a result of type T. The callbacks cover origin summary, the Mom
 * and Yoy value, DValue and rate variants, whole-set and group aggregates, ascending and
 * descending ranks, target percents, and last year, month and week end.
 */
package com.solberix.api.bicriteria.bitargets.tablecal;

public interface BITableCalSingleVisitor<T> {

    T visitOriginSummary();

    T visitMomValue();

    T visitMomDValue();

    T visitMomRate();

    T visitYoyValue();

    T visitYoyRate();

    T visitAllSum();

    T visitAllMax();

    T visitAllMin();

    T visitAllAvg();

    T visitTotal();

    T visitRankAsc();

    T visitRankDesc();

    T visitGroupSum();

    T visitGroupMax();

    T visitGroupMin();

    T visitGroupAvg();

    T visitGroupTotal();

    T visitGroupRankAsc();

    T visitGroupRankDesc();

    T visitGroupCurrentTargetPercent();

    T visitCurrentTargetPercent();

    T visitYoyYearValue();

    T visitYoyQuarterValue();

    T visitYoyMonthValue();

    T visitYoyWeekValue();

    T visitYoyWeekDayDValue();

    T visitYoyYearDValue();

    T visitYoyQuarterDValue();

    T visitYoyMonthDValue();

    T visitYoyWeekDValue();

    T visitYoyWeekDayValue();

    T visitYoyYearRate();

    T visitYoyQuarterRate();

    T visitYoyMonthRate();

    T visitYoyWeekRate();

    T visitYoyWeekDayRate();

    T visitLastYearEnd();

    T visitLastMonthEnd();

    T visitLastWeekEnd();


}
