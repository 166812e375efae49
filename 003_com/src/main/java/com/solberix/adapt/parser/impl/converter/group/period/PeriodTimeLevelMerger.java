/*
 * Unions the time levels of every group into one set and turns them into a disaggregate function
 * for each date path. getRealTimeFunction chooses among three cases: a full date yields one
 * DATE_HOUR_MINUTE_SECOND entry, a double path yields separate month-path and week-path functions,
 * and anything else yields one function keyed by the helper's path type. In the last two cases the
 * levels are sorted in the enum's natural order and folded by the recursive parsePeriodTimeLevel.
 * The fold is seeded with the function of the first sorted level.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.operator.group.PeriodTimeLevel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PeriodTimeLevelMerger {
    /**
     * A set, so a level used by several groups is kept once; it is filled only by the constructor
     * and read by getRealTimeFunction.
     */
    private final Set<PeriodTimeLevel> allTimeLevels = new HashSet<>();

    public PeriodTimeLevelMerger(Map<Group, List<PeriodTimeLevel>> timeLevels) {
        init(timeLevels);
    }

    private void init(Map<Group, List<PeriodTimeLevel>> timeLevels) {
        // Only the levels matter here; the group keys are dropped.
        timeLevels.values().forEach(allTimeLevels::addAll);
    }

    /**
     * Month path: every collected level except WEEKDAY and WEEK_COUNT, in enum declaration order,
     * so its first element is the level declared earliest.
     */
    private List<PeriodTimeLevel> getSortedMonthPath(Set<PeriodTimeLevel> periodTimeLevelSet) {
        return periodTimeLevelSet.stream().filter((periodTimeLevel) ->
                (!PeriodTimeLevel.WEEKDAY.equals(periodTimeLevel) && !PeriodTimeLevel.WEEK_COUNT.equals(periodTimeLevel)))
                .sorted().collect(Collectors.toList());
    }

    /**
     * Week path: only WEEKDAY, WEEK_COUNT and YEAR are kept, so YEAR, when present, appears in
     * both this path and the month path.
     */
    private List<PeriodTimeLevel> getSortedWeekPath(Set<PeriodTimeLevel> periodTimeLevelSet) {
        return periodTimeLevelSet.stream().filter((periodTimeLevel) -> PeriodTimeLevel.WEEKDAY.equals(periodTimeLevel)
                || PeriodTimeLevel.WEEK_COUNT.equals(periodTimeLevel)
                || PeriodTimeLevel.YEAR.equals(periodTimeLevel)
        ).sorted().collect(Collectors.toList());
    }

    public Map<PeriodDatePathType, BasicDisaggregateFunction> getRealTimeFunction() {
        if (PeriodLevelTypeHelper.isFullDate(allTimeLevels)) {
            boolean fullWeek = PeriodLevelTypeHelper.hasFullWeekPath(allTimeLevels);
            boolean fullMonth = PeriodLevelTypeHelper.hasFullMonthPath(allTimeLevels);
            // A full month path wins when both paths are full; FULL_WEEK is returned only when the
            // week path is full and the month path is not, and the final else falls back to
            // FULL_MONTH.
            if (fullMonth) {
                return new HashMap<PeriodDatePathType, BasicDisaggregateFunction>() {{
                    put(PeriodDatePathType.FULL_MONTH, BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND);
                }};
            } else if (fullWeek) {
                return new HashMap<PeriodDatePathType, BasicDisaggregateFunction>() {{
                    put(PeriodDatePathType.FULL_WEEK, BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND);
                }};
            } else {
                return new HashMap<PeriodDatePathType, BasicDisaggregateFunction>() {{
                    put(PeriodDatePathType.FULL_MONTH, BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND);
                }};
            }
        } else if (PeriodLevelTypeHelper.hasDoublePath(allTimeLevels)) {
            List<PeriodTimeLevel> sortedMonthPath = getSortedMonthPath(allTimeLevels);
            // The fold relies on each path holding at least one level; the first sorted level
            // seeds the function that later levels refine.
            BasicDisaggregateFunction highestMonthLevel = PeriodLevelTypeHelper.parsePeriodTimeLevel(sortedMonthPath.get(0));
            BasicDisaggregateFunction monthFunction = parsePeriodTimeLevel(0, sortedMonthPath, highestMonthLevel);
            List<PeriodTimeLevel> sortedWeekPath = getSortedWeekPath(allTimeLevels);
            BasicDisaggregateFunction highestWeekLevel = PeriodLevelTypeHelper.parsePeriodTimeLevel(sortedWeekPath.get(0));
            BasicDisaggregateFunction weekFunction = parsePeriodTimeLevel(0, sortedWeekPath, highestWeekLevel);
            return new HashMap<PeriodDatePathType, BasicDisaggregateFunction>() {{
                put(PeriodDatePathType.MONTH, monthFunction);
                put(PeriodDatePathType.WEEK, weekFunction);
            }};
        } else {
            // Single path: all levels, in declaration order, fold into one function.
            List<PeriodTimeLevel> periodTimeLevels = allTimeLevels.stream().sorted().collect(Collectors.toList());
            PeriodDatePathType periodPathType = PeriodLevelTypeHelper.getPeriodPathType(allTimeLevels);
            BasicDisaggregateFunction highestLevel = PeriodLevelTypeHelper.parsePeriodTimeLevel(periodTimeLevels.get(0));
            BasicDisaggregateFunction periodFunction = parsePeriodTimeLevel(0, periodTimeLevels, highestLevel);

            return new HashMap<PeriodDatePathType, BasicDisaggregateFunction>() {{
                put(periodPathType, periodFunction);
            }};
        }
    }

    /**
     * Folds the levels after index parentLevel into parentFunction, one level per call, until the
     * list ends or a function that takes no further refinement is reached. For example, if the
     * helper maps YEAR, MONTH and DAY to the functions of the same names, the list [YEAR, MONTH,
     * DAY] becomes YEAR, then YEAR_MONTH, and then stays at YEAR_MONTH, ignoring DAY.
     */
    private BasicDisaggregateFunction parsePeriodTimeLevel(int parentLevel, List<PeriodTimeLevel> periodTimeLevels, BasicDisaggregateFunction parentFunction) {
        // End of list: the accumulated function is the result.
        if (parentLevel + 1 >= periodTimeLevels.size()) {
            return parentFunction;
        }
        parentLevel++;
        BasicDisaggregateFunction currentFunction = PeriodLevelTypeHelper.parsePeriodTimeLevel(periodTimeLevels.get(parentLevel));
        switch (parentFunction) {
            case MONTH:
                if (currentFunction == BasicDisaggregateFunction.DAY) {
                    // MONTH_DAY absorbs nothing further, so any level after it is ignored.
                    return parsePeriodTimeLevel(parentLevel, periodTimeLevels, BasicDisaggregateFunction.MONTH_DAY);
                }
                // MONTH followed by anything but DAY ends the fold there.
                return parentFunction;
            case YEAR:
            case YEAR_OF_DATE:
                switch (currentFunction) {
                    case SEASON:
                        return parsePeriodTimeLevel(parentLevel, periodTimeLevels, BasicDisaggregateFunction.YEAR_SEASON);
                    case MONTH:
                        return parsePeriodTimeLevel(parentLevel, periodTimeLevels, BasicDisaggregateFunction.YEAR_MONTH);
                    case WEEK_COUNT:
                        return parsePeriodTimeLevel(parentLevel, periodTimeLevels, BasicDisaggregateFunction.YEAR_WEEKCOUNT);
                    // A level that YEAR cannot combine with is skipped, but the fold goes on, so a
                    // later SEASON, MONTH or WEEK_COUNT can still combine with it.
                    default:
                        return parsePeriodTimeLevel(parentLevel, periodTimeLevels, parentFunction);
                }
            case YEAR_SEASON:
                if (currentFunction == BasicDisaggregateFunction.MONTH) {
                    return parsePeriodTimeLevel(parentLevel, periodTimeLevels, BasicDisaggregateFunction.YEAR_MONTH);
                }
                // YEAR_SEASON only refines to YEAR_MONTH; any other next level ends the fold.
                return parentFunction;
            case YEAR_MONTH:
            case YEAR_WEEKCOUNT:
            case MONTH_DAY:
                // These combined functions absorb no further level, so any remaining levels are
                // ignored.
                return parentFunction;
            default:
                // Any other parent function, including one the helper produces for the seed level,
                // aborts the whole getRealTimeFunction call.
                throw new UnsupportedOperationException("Unsupported parentFunction" + parentFunction);
        }
    }
}
