package com.lorbenex.polars.etl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Every destination type comes back from its numeric value.
 */
class DestinationTest {

    @Test
    void everyTypeRoundTripsThroughItsValue() {
        for (Destination.Type type : Destination.Type.values()) {
            assertSame(type, Destination.Type.valueOf(type.getValue()));
        }
    }
}
