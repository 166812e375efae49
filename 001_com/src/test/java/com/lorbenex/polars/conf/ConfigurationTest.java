/*
 * Stores 16777217 (2^24 + 1, the first integer a float cannot hold exactly) as text under an
 * unregistered key and expects getIntValue to return it unchanged.
 */
package com.lorbenex.polars.conf;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConfigurationTest {

    @Test
    void intValueAboveFloatPrecisionIsReturnedExactly() {
        Configuration configuration = new Configuration();
        Key key = new Key.Builder("polars.test.int.value").buildUnregistered();
        configuration.modifyPropertyQuietly(key, "16777217");
        assertEquals(16777217, configuration.getIntValue(key));
    }
}
