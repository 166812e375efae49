/*
 * Draws 100 values from SecurityRandomUtils.nextInt and checks each is at least 0 and below
 * Integer.MAX_VALUE.
 */
package com.fr.security;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class SecurityRandomUtilsTest {

    @Test
    void nextIntStaysBetweenZeroAndTheLargestInt() {
        for (int i = 0; i < 100; i++) {
            int value = SecurityRandomUtils.nextInt();
            // The message is the value itself, so a failure shows the number that was out of
            // range.
            assertTrue(value >= 0 && value < Integer.MAX_VALUE, String.valueOf(value));
        }
    }
}
