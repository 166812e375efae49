/*
 * Classifies a set of grouped time levels as a week path or a month path, each with a "full"
 * variant, and maps a single time level to its disaggregate function. getPeriodPathType checks
 * week levels before month levels, and a full variant needs YEAR plus both finer levels of that
 * path.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.operator.group.PeriodTimeLevel;

import java.util.Set;

public class PeriodLevelTypeHelper {


    public static boolean isFullDate(Set<PeriodTimeLevel> periodTimeLevelSet) {
        return hasFullMonthPath(periodTimeLevelSet) || hasFullWeekPath(periodTimeLevelSet);
    }

    /**
     * True when the set holds at least one week level and at least one month level.
     */
    public static boolean hasDoublePath(Set<PeriodTimeLevel> periodTimeLevelSet) {
        return hasWeekPath(periodTimeLevelSet) && hasMonthPath(periodTimeLevelSet);
    }

    public static boolean hasWeekPath(Set<PeriodTimeLevel> periodTimeLevelSet) {
        return periodTimeLevelSet.contains(PeriodTimeLevel.WEEKDAY) || periodTimeLevelSet.contains(PeriodTimeLevel.WEEK_COUNT);
    }

    /**
     * 判断维度中是否包含完整的周的路径
     */
    public static boolean hasFullWeekPath(Set<PeriodTimeLevel> periodTimeLevelSet) {
        return periodTimeLevelSet.contains(PeriodTimeLevel.YEAR) && periodTimeLevelSet.contains(PeriodTimeLevel.WEEKDAY) && periodTimeLevelSet.contains(PeriodTimeLevel.WEEK_COUNT);
    }

    public static boolean hasMonthPath(Set<PeriodTimeLevel> periodTimeLevelSet) {
        // && binds tighter than ||, so YEAR counts as a month path only when it is the sole
        // element. For example, {YEAR, WEEK_COUNT} gives false.
        return periodTimeLevelSet.contains(PeriodTimeLevel.YEAR) && periodTimeLevelSet.size() == 1 || periodTimeLevelSet.contains(PeriodTimeLevel.SEASON) || periodTimeLevelSet.contains(PeriodTimeLevel.MONTH) || periodTimeLevelSet.contains(PeriodTimeLevel.DAY);
    }

    /**
     * 判断维度中是否包含完整的月的路径
     */
    public static boolean hasFullMonthPath(Set<PeriodTimeLevel> periodTimeLevelSet) {
        return periodTimeLevelSet.contains(PeriodTimeLevel.YEAR) && periodTimeLevelSet.contains(PeriodTimeLevel.MONTH) && periodTimeLevelSet.contains(PeriodTimeLevel.DAY);
    }

    public static PeriodDatePathType getPeriodPathType(Set<PeriodTimeLevel> periodTimeLevelSet) {
        // Week is checked first, so a mixed set such as {YEAR, MONTH, WEEK_COUNT} classifies as
        // WEEK; it lacks WEEKDAY, so it is not FULL_WEEK.
        if (hasWeekPath(periodTimeLevelSet)) {
            if (hasFullWeekPath(periodTimeLevelSet)) {
                return PeriodDatePathType.FULL_WEEK;
            } else {
                return PeriodDatePathType.WEEK;
            }
        } else if (hasMonthPath(periodTimeLevelSet)) {
            if (hasFullMonthPath(periodTimeLevelSet)) {
                return PeriodDatePathType.FULL_MONTH;
            } else {
                return PeriodDatePathType.MONTH;
            }
        } else {
            // An empty set, for example, matches neither path and ends here.
            throw new UnsupportedOperationException(" Unsupported period path type " + periodTimeLevelSet);
        }
    }

    /**
     * YEAR maps to YEAR_OF_DATE rather than YEAR, and WEEKDAY maps to WEEK. A null level throws
     * NullPointerException from the switch.
     */
    public static BasicDisaggregateFunction parsePeriodTimeLevel(PeriodTimeLevel parentLevel) {
        switch (parentLevel) {
            case YEAR:
                return BasicDisaggregateFunction.YEAR_OF_DATE;
            case MONTH:
                return BasicDisaggregateFunction.MONTH;
            case SEASON:
                return BasicDisaggregateFunction.SEASON;
            case WEEK_COUNT:
                return BasicDisaggregateFunction.WEEK_COUNT;
            case WEEKDAY:
                return BasicDisaggregateFunction.WEEK;
            case DAY:
                return BasicDisaggregateFunction.DAY;
            default:
                throw new UnsupportedOperationException("Unsupported level " + parentLevel);
        }
    }



}
