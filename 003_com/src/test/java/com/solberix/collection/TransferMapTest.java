package com.solberix.collection;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The wrapper keeps the map contract: values() holds one value a key, and writes return the value
 * they replaced.
 */
class TransferMapTest {

    private static Map<String, Integer> map() {
        return new TransferMap<>(new HashMap<String, Integer>(), Function.identity(), Function.identity(),
                Function.identity(), Function.identity());
    }

    @Test
    void valuesKeepsEqualValuesOfDifferentKeys() {
        Map<String, Integer> map = map();
        map.put("a", 1);
        map.put("b", 1);
        assertEquals(2, map.values().size());
    }

    @Test
    void writesReturnTheReplacedValue() {
        Map<String, Integer> map = map();
        map.put("a", 1);
        assertEquals(1, map.entrySet().iterator().next().setValue(2));
        assertEquals(2, map.put("a", 3));
    }
}
