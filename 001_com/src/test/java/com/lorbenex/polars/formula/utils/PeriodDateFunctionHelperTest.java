package com.lorbenex.polars.formula.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The same day of the month before a January date falls in December of the year before.
 */
class PeriodDateFunctionHelperTest {

    @Test
    void lastSameDayOfMonthOfJanuaryIsInDecember() {
        assertEquals(DateFunctionHelper.date(2023, 12, 15), PeriodDateFunctionHelper.lastSameDayOfMonth(2024, 1, 15));
    }
}
