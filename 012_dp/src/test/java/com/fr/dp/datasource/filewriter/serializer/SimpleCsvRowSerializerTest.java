package com.fr.dp.datasource.filewriter.serializer;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Dirty-data CSV export: with the quote as its own escape (the export's settings) a quote in a
 * value is doubled once, as a CSV reader expects; with a backslash escape it is prefixed.
 */
class SimpleCsvRowSerializerTest {

    @Test
    void quoteEscapedByItselfIsDoubledOnce() {
        SimpleCsvRowSerializer csv = SimpleCsvRowSerializer.newBuilder().wColumnSeparator(",").wEmptyStr("")
                .wQuote("\"").wLineBreak("\n").wEscaped("\"").build();
        assertEquals("\"{\"\"after\"\":[\"\"7\"\"]}\",,\"1\"\n", csv.serialize(Arrays.asList("{\"after\":[\"7\"]}", null, 1)));
        SimpleCsvRowSerializer backslash = SimpleCsvRowSerializer.newBuilder().wColumnSeparator(",").wEmptyStr("")
                .wQuote("\"").wLineBreak("\n").wEscaped("\\").build();
        assertEquals("\"a\\\"b\\\\\"\n", backslash.serialize(Arrays.asList("a\"b\\")));
    }
}
