/*
 * Builds each predicate from text bounds, a plan end time and an end-time type, then tests it with
 * null. Each result here therefore comes from the factory arguments alone.
 */
package com.fr.dp.plan.interfaces;

import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Plan overview search by validity: a plan's actual end time against the searched range, and the
 * open/in-schedule filter.
 */
class ScheduleTimePredicateTest {

    /**
     * The fixed plan end shared by the custom-end cases: noon on 15 June.
     */
    private static final LocalDateTime END = LocalDateTime.of(2030, 6, 15, 12, 0);

    @Test
    void actualEndIsInsideTheSearchedRangeWithBothBoundsIncluded() {
        int custom = EndTimeType.CUSTOM_TIME.getValue();
        // A start bound equal to END matches, and on the next line an end bound equal to END
        // matches too, so both bounds are inclusive.
        assertTrue(ScheduleTimePredicate.of("2030-06-15 12:00:00", "2030-06-20 00:00:00", END, custom).test(null));
        assertTrue(ScheduleTimePredicate.of("2030-06-01 00:00:00", "2030-06-15 12:00:00", END, custom).test(null));
        // Bounds may be a bare date, and an empty string leaves that side open. A start on 16 June
        // is after the noon end of 15 June, and on the next line an end on 14 June is before it.
        assertFalse(ScheduleTimePredicate.of("2030-06-16", "", END, custom).test(null));
        assertFalse(ScheduleTimePredicate.of("", "2030-06-14", END, custom).test(null));
        // With both bounds empty there is no range to miss, so this plan matches.
        assertTrue(ScheduleTimePredicate.of("", "", END, custom).test(null));
    }

    @Test
    void endlessPlanMatchesOnlyASearchWithoutEnd() {
        int endless = EndTimeType.ENDLESS.getValue();
        // An endless plan has no end time, passed as null. It matches a search open at its end but
        // not one that has an end bound.
        assertTrue(ScheduleTimePredicate.of("2030-01-01", "", null, endless).test(null));
        assertFalse(ScheduleTimePredicate.of("", "2030-01-01", null, endless).test(null));
    }

    @Test
    void inScheduleFilterNeedsAnOpenScheduleThatHasNotEnded() {
        int custom = EndTimeType.CUSTOM_TIME.getValue();
        // With the first flag false the filter does not apply, so the plan passes even though the
        // second flag is false.
        assertTrue(InScheduleTimePredicate.of(false, false, null, custom).test(null));
        // With the filter on, a plan whose second flag is false fails even when it never ends.
        assertFalse(InScheduleTimePredicate.of(true, false, null, EndTimeType.ENDLESS.getValue()).test(null));
        assertTrue(InScheduleTimePredicate.of(true, true, null, EndTimeType.ENDLESS.getValue()).test(null));
        // An open plan with a custom end passes only while that end is still after the current
        // time, as the day ahead and the day behind show.
        assertTrue(InScheduleTimePredicate.of(true, true, LocalDateTime.now().plusDays(1), custom).test(null));
        assertFalse(InScheduleTimePredicate.of(true, true, LocalDateTime.now().minusDays(1), custom).test(null));
    }
}
