/*
 * Checks that parsing page=1&debug yields page mapped to 1, and keeps the bare name debug, which
 * has no equals sign, mapped to an empty string.
 */
package com.fr.dp.http.utils;

import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ApiConfigUtilTest {

    @Test
    void aParameterWithoutValueIsKeptWithAnEmptyValue() {
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("page", "1");
        expected.put("debug", "");
        assertEquals(expected, ApiConfigUtil.parseQueryParams("page=1&debug"));
    }
}
