/*
 * Decides which configured period date path a date grouping function belongs to. The constructor
 * expands each path's grouping function into the time levels it covers. Each visit method then
 * states the levels the visited function needs, and belongToPath returns the first path whose
 * levels include them all. Minute, hour, second and timestamp inputs throw
 * UnsupportedOperationException, as does a function whose levels no path covers, so the configured
 * map decides which inputs can resolve.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.operator.group.PeriodTimeLevel;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 原子分组日期路径类型解析
 */
public class DisaggregateDatePathTypeVisitor implements DisaggregateFunctionProjectionVisitor<PeriodDatePathType> {

    /**
     * Maps each configured path to every time level its grouping function covers. The constructor
     * replaces this map once, with one kept in PeriodDatePathType order, so a level that several
     * paths cover resolves to the same path on every run.
     */
    private Map<PeriodDatePathType, List<PeriodTimeLevel>> pathAllLevels = new HashMap<>();

    @Override
    public PeriodDatePathType visitYear() {
        return belongToPath(Collections.singletonList(PeriodTimeLevel.YEAR));
    }

    @Override
    public PeriodDatePathType visitYearOfDate() {
        return belongToPath(Collections.singletonList(PeriodTimeLevel.YEAR));
    }

    @Override
    public PeriodDatePathType visitMonth() {
        return belongToPath(Collections.singletonList(PeriodTimeLevel.MONTH));
    }

    @Override
    public PeriodDatePathType visitDate() {
        // A date needs every PeriodTimeLevel, so it matches only a path configured with DATE,
        // DATE_HOUR, DATE_HOUR_MINUTE, DATE_HOUR_MINUTE_SECOND or TIMESTAMP, the functions that
        // expand to all levels.
        return belongToPath(Arrays.asList(PeriodTimeLevel.values()));
    }

    @Override
    public PeriodDatePathType visitDay() {
        return belongToPath(Collections.singletonList(PeriodTimeLevel.DAY));
    }

    @Override
    public PeriodDatePathType visitMinute() {
        throw new UnsupportedOperationException("Unsupported visitMinute");
    }

    @Override
    public PeriodDatePathType visitHour() {
        throw new UnsupportedOperationException("Unsupported visitHour");
    }

    @Override
    public PeriodDatePathType visitSecond() {
        throw new UnsupportedOperationException("Unsupported visitSecond");
    }

    @Override
    public PeriodDatePathType visitSeason() {
        return belongToPath(Collections.singletonList(PeriodTimeLevel.SEASON));
    }

    @Override
    public PeriodDatePathType visitWeek() {
        // A week function is matched through WEEKDAY, so it resolves only to a path configured
        // with WEEK or with a function covering all levels.
        return belongToPath(Collections.singletonList(PeriodTimeLevel.WEEKDAY));
    }

    @Override
    public PeriodDatePathType visitWeekCount() {
        return belongToPath(Collections.singletonList(PeriodTimeLevel.WEEK_COUNT));
    }

    @Override
    public PeriodDatePathType visitYearMonth() {
        return belongToPath(Arrays.asList(PeriodTimeLevel.YEAR, PeriodTimeLevel.MONTH));
    }

    @Override
    public PeriodDatePathType visitDateHour() {
        return belongToPath(Arrays.asList(PeriodTimeLevel.values()));
    }

    @Override
    public PeriodDatePathType visitDateHourMinute() {
        return belongToPath(Arrays.asList(PeriodTimeLevel.values()));
    }

    @Override
    public PeriodDatePathType visitDateHourMinuteSecond() {
        return belongToPath(Arrays.asList(PeriodTimeLevel.values()));
    }

    @Override
    public PeriodDatePathType visitTimeStamp() {
        // Timestamp input is rejected here, although a path configured with TIMESTAMP expands to
        // every level and can still be matched by the other visit methods.
        throw new UnsupportedOperationException("Unsupported visitTimeStamp");
    }

    @Override
    public PeriodDatePathType visitYearSeason() {
        return belongToPath(Arrays.asList(PeriodTimeLevel.YEAR, PeriodTimeLevel.SEASON));
    }

    @Override
    public PeriodDatePathType visitYearWeekCount() {
        return belongToPath(Arrays.asList(PeriodTimeLevel.YEAR, PeriodTimeLevel.WEEK_COUNT));
    }

    @Override
    public PeriodDatePathType visitYearDay() {
        // Year-day needs both YEAR and DAY, and no single-part or two-part function covers both,
        // so only an all-level path matches it.
        return belongToPath(Arrays.asList(PeriodTimeLevel.YEAR, PeriodTimeLevel.DAY));
    }

    @Override
    public PeriodDatePathType visitMonthDay() {
        return belongToPath(Arrays.asList(PeriodTimeLevel.MONTH, PeriodTimeLevel.DAY));
    }

    /**
     * The map is read once here into a new map, so changes made to it after construction do not
     * reach this visitor.
     */
    public DisaggregateDatePathTypeVisitor(Map<PeriodDatePathType, BasicDisaggregateFunction> periodDatePathType) {
        //拿到周期分组的路径
        init(periodDatePathType);
    }

    private void init(Map<PeriodDatePathType, BasicDisaggregateFunction> periodDatePathType) {
        // An empty map leaves no path to match, so every visit then throws
        // UnsupportedOperationException. A null function value fails here with
        // NullPointerException from the switch.
        pathAllLevels = periodDatePathType.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> getProjectionAllTimeLevel(entry.getValue()), (a, b) -> a, () -> new EnumMap<>(PeriodDatePathType.class)));
    }

    /**
     * 获取分组函数所包含的全部时间层级
     *
     * @param function 分组函数
     * @return 包含的时间层级
     */
    private List<PeriodTimeLevel> getProjectionAllTimeLevel(BasicDisaggregateFunction function) {
        // The returned lists are fixed-size, from singletonList or Arrays.asList, and are stored
        // directly as the path's levels.
        switch (function) {
            case YEAR:
            case YEAR_OF_DATE:
                return Collections.singletonList(PeriodTimeLevel.YEAR);
            case YEAR_MONTH:
                return Arrays.asList(PeriodTimeLevel.YEAR, PeriodTimeLevel.MONTH);
            case YEAR_SEASON:
                return Arrays.asList(PeriodTimeLevel.YEAR, PeriodTimeLevel.SEASON);
            case YEAR_WEEKCOUNT:
                return Arrays.asList(PeriodTimeLevel.YEAR, PeriodTimeLevel.WEEK_COUNT);
            case MONTH:
                return Collections.singletonList(PeriodTimeLevel.MONTH);
            case MONTH_DAY:
                return Arrays.asList(PeriodTimeLevel.MONTH, PeriodTimeLevel.DAY);
            case DATE:
                return Arrays.asList(PeriodTimeLevel.values());
            case WEEK:
                return Collections.singletonList(PeriodTimeLevel.WEEKDAY);
            case WEEK_COUNT:
                return Collections.singletonList(PeriodTimeLevel.WEEK_COUNT);
            case SEASON:
                return Collections.singletonList(PeriodTimeLevel.SEASON);
            case DAY_IN_YEAR:
            case DAY:
                return Collections.singletonList(PeriodTimeLevel.DAY);
            case DATE_HOUR:
            case DATE_HOUR_MINUTE:
            case DATE_HOUR_MINUTE_SECOND:
                return Arrays.asList(PeriodTimeLevel.values());
            case TIMESTAMP:
                return Arrays.asList(PeriodTimeLevel.values());
            default:
                throw new UnsupportedOperationException("Unsupported function" + function);
        }
    }

    /**
     * Example: with path P1 configured as YEAR_MONTH and P2 as DATE, visitMonth asks for [MONTH].
     * Both paths contain it, so whichever comes first in enum order wins. visitSeason asks for
     * [SEASON] and resolves to P2 alone. containsAll ignores the order of the input levels.
     */
    private PeriodDatePathType belongToPath(List<PeriodTimeLevel> inputLevels) {
        //返回第一个包含全部输入层级的路径
        Optional<Map.Entry<PeriodDatePathType, List<PeriodTimeLevel>>> first = pathAllLevels.entrySet().stream().filter(entry -> {
            List<PeriodTimeLevel> value = entry.getValue();
            return value.containsAll(inputLevels);
        }).findFirst();
        if (first.isPresent()) {
            return first.get().getKey();
        } else {
            throw new UnsupportedOperationException("Unsupported inputLevels " + inputLevels.toString());
        }
    }
}
