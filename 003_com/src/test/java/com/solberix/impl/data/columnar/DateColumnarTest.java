/*
 * Checks that the date, time and timestamp columnars each read a null entry back as
 * Constants.Null.LONG from getLong.
 */
package com.solberix.impl.data.columnar;

import com.solberix.constant.Constants;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DateColumnarTest {

    @Test
    void nullEntryReadsAsTheNullLongNotTheEpoch() {
        // The list holds a single null, so index 0 is that entry. A reading of 0 would mean it was
        // taken as the epoch.
        assertEquals(Constants.Null.LONG, DateColumnar.create(Collections.singletonList(null)).getLong(0));
        assertEquals(Constants.Null.LONG, TimeColumnar.create(Collections.singletonList(null)).getLong(0));
        assertEquals(Constants.Null.LONG, TimestampColumnar.create(Collections.singletonList(null)).getLong(0));
    }
}
