/*
 * Accumulates time levels and keeps a running pair of the lowest and second-lowest level, updated
 * on each add. getLowPeriodValueDateGroupType turns that pair into a PeriodValueDateGroupType, and
 * the second level only matters when the lowest is DAY. getLevels hands out a snapshot of
 * everything added so far. Both getters reflect only the adds made before the call, so read them
 * after the last add.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.operator.group.PeriodTimeLevel;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects time levels and tracks the lowest and second-lowest by comparePriority; both stay null
 * until a level is added.
 */
public class TimeMeasureCollector {
    private PeriodTimeLevel lowestLevel = null;
    private PeriodTimeLevel secondLowerLevel = null;
    private final Set<PeriodTimeLevel> levels = new HashSet<>();

    public TimeMeasureCollector() {
    }

    /**
     * Both overloads record the level in the set and update the lowest pair in the same way.
     */
    public void addTimeMeasure(PeriodTimeLevel level, Projection projection) {
        levels.add(level);
        ensureLowerLevel(projection, level);
    }

    public void addTimeMeasure(PeriodTimeLevel level) {
        levels.add(level);
        ensureLowerLevel(null, level);
    }

    /**
     * Keeps track of the lowest and the second lowest level seen so far.
     */
    private void ensureLowerLevel(Projection projection, PeriodTimeLevel low) {
        if (lowestLevel == null) {
            lowestLevel = low;
        } else if (lowestLevel.comparePriority(low) < 0) {
            secondLowerLevel = lowestLevel;
            lowestLevel = low;
        } else if (secondLowerLevel == null) {
            // The first level that does not beat the lowest fills the empty second slot.
            secondLowerLevel = low;
        } else if (secondLowerLevel.comparePriority(low) < 0) {
            secondLowerLevel = low;
        }
    }

    /**
     * Returns null while nothing has been added; with DAY as the lowest and no second level, the
     * result is DAY_OF_YEAR.
     */
    public PeriodValueDateGroupType getLowPeriodValueDateGroupType() {
        return transformType(lowestLevel, secondLowerLevel);
    }

    private PeriodValueDateGroupType transformType(PeriodTimeLevel targetPeroid, PeriodTimeLevel dependentTimeLevel) {
        if (targetPeroid == null) return null;
        switch (targetPeroid) {
            case YEAR:
                return PeriodValueDateGroupType.YEAR;
            case SEASON:
                return PeriodValueDateGroupType.SEASON;
            case MONTH:
                return PeriodValueDateGroupType.MONTH;
            case DAY:
                // DAY's meaning depends on the second-lowest level: day of month under MONTH, weekday
                // under WEEK_COUNT, otherwise day of year.
                if (dependentTimeLevel == PeriodTimeLevel.MONTH) {
                    return PeriodValueDateGroupType.DAY_OF_MONTH;
                } else if (dependentTimeLevel == PeriodTimeLevel.WEEK_COUNT) {
                    return PeriodValueDateGroupType.WEEKDAY;
                }
                return PeriodValueDateGroupType.DAY_OF_YEAR;
            case WEEK_COUNT:
                return PeriodValueDateGroupType.WEEK;
            case WEEKDAY:
                return PeriodValueDateGroupType.WEEKDAY;
            // Any other level maps to no group type.
            default:
                return null;
        }
    }

    public Set<PeriodTimeLevel> getLevels() {
        // A copy, so callers cannot change the collector's own set.
        return new HashSet<>(levels);
    }
}
