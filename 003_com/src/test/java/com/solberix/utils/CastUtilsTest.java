/*
 * Checks that the float 0.1 converts to "0.1", not to its widened double text.
 */
package com.solberix.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CastUtilsTest {

    @Test
    void floatCellReadsAsItsShortText() {
        assertEquals("0.1", CastUtils.toString(0.1f));
    }
}
