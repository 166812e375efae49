package com.lorbenex.polars.spi.data;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * FIND and MID style lookups on text holding multi-byte characters, where character positions and
 * byte positions differ.
 */
class UTF8StringTest {

    @Test
    void findFromPastTheLastCharacterFindsNothing() {
        // "aéa" has 3 characters in 4 bytes, so start 3 is past its last character.
        assertEquals(-1, UTF8String.fromString("aéa").findUtf8StringIndex(UTF8String.fromString("a"), 3));
        assertEquals(0, UTF8String.fromString("aéa").findUtf8StringIndex(UTF8String.fromString("a"), 2));
    }

    @Test
    void substringRunningPastTheEndReturnsTheRest() {
        assertEquals("bc", UTF8String.fromString("abc").substring(2, 5).toString());
        assertEquals("", UTF8String.fromString("abc").substring(5, 2).toString());
    }
}
