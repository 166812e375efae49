package com.fr.function;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * TODATE on text with no format: a month/day date with a two-digit year reads the year in the
 * current century window, as the two-digit pattern means.
 */
class TODATETest {

    @Test
    void twoDigitYearTextIsReadAsARecentYear() {
        Date date = TODATE.arguments2Date(new Object[]{"03/15/24"});

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals(2024, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals(15, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
