/*
 * Answers, for each date grouping function, which PeriodTimeLevel values a grouping on it depends
 * on, by dispatching through DisaggregateFunctionProjectionVisitor. Each call builds a new mutable
 * ArrayList, so a caller may add to or merge the result without affecting later calls. Composite
 * functions list each part; for example, year-month gives YEAR then MONTH, while date and every
 * date-with-time variant reuse visitDate and give YEAR, MONTH, DAY. Minute, hour and second
 * functions throw UnsupportedEngineException, and month-day yields an empty list.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.operator.group.PeriodTimeLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有需要依赖的时间层级
 */
public class AllPeriodTimeLevelVisitor implements DisaggregateFunctionProjectionVisitor<List<PeriodTimeLevel>> {


    @Override
    public List<PeriodTimeLevel> visitYear() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.YEAR);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitYearOfDate() {
        return visitYear();
    }

    @Override
    public List<PeriodTimeLevel> visitMonth() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.MONTH);
        return allLevels;
    }

    /**
     * A full date is expressed as its three calendar parts rather than as every PeriodTimeLevel.
     * This differs from DisaggregateDatePathTypeVisitor, which matches a date against all levels.
     */
    @Override
    public List<PeriodTimeLevel> visitDate() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.YEAR);
        allLevels.add(PeriodTimeLevel.MONTH);
        allLevels.add(PeriodTimeLevel.DAY);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitDay() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.DAY);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitMinute() {
        throw new UnsupportedEngineException("unsupported time level found in projection: minute");
    }

    @Override
    public List<PeriodTimeLevel> visitHour() {
        throw new UnsupportedEngineException("unsupported time level found in projection: hour");
    }

    @Override
    public List<PeriodTimeLevel> visitSecond() {
        throw new UnsupportedEngineException("unsupported time level found in projection: second");
    }

    @Override
    public List<PeriodTimeLevel> visitSeason() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.SEASON);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitWeek() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        // A week function maps to WEEKDAY, not WEEK_COUNT; the week count level is reported only
        // by visitWeekCount and visitYearWeekCount.
        allLevels.add(PeriodTimeLevel.WEEKDAY);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitWeekCount() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.WEEK_COUNT);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitYearMonth() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.YEAR);
        allLevels.add(PeriodTimeLevel.MONTH);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitDateHour() {
        // Date-hour reports the same three levels as a plain date, and its hour part adds no
        // level.
        return visitDate();
    }

    @Override
    public List<PeriodTimeLevel> visitDateHourMinute() {
        return visitDate();
    }

    @Override
    public List<PeriodTimeLevel> visitDateHourMinuteSecond() {
        return visitDate();
    }

    @Override
    public List<PeriodTimeLevel> visitTimeStamp() {
        return visitDate();
    }

    @Override
    public List<PeriodTimeLevel> visitYearSeason() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.YEAR);
        allLevels.add(PeriodTimeLevel.SEASON);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitYearWeekCount() {
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.YEAR);
        allLevels.add(PeriodTimeLevel.WEEK_COUNT);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitYearDay() {
        // Year-day reports only DAY, without YEAR, unlike the other year-prefixed composites here.
        List<PeriodTimeLevel> allLevels = new ArrayList<>();
        allLevels.add(PeriodTimeLevel.DAY);
        return allLevels;
    }

    @Override
    public List<PeriodTimeLevel> visitMonthDay() {
        // Month-day yields an empty list, so a caller collecting levels from this function adds
        // none.
        return new ArrayList<>();
    }
}
