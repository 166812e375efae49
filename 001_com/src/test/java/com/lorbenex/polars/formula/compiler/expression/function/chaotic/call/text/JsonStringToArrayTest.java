package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * JsonStringToArray rewrites each nested element as valid JSON: escaped quotes stay escaped, and
 * a value after a nested object keeps its comma.
 */
class JsonStringToArrayTest {

    @Test
    void nestedElementsStayValidJson() {
        String json = "[{\"a\":\"x\\\"y\"},[{\"b\":1},2]]";
        DataColumn column = JsonStringToArray.toArray(json.getBytes(StandardCharsets.UTF_8));

        assertEquals("{\"a\":\"x\\\"y\"}", column.getString(0));
        assertEquals("[{\"b\":1},2]", column.getString(1));
    }
}
