/*
 * Runs the same scenario against the fixed-length and the variable-length map. Each key is written
 * through `startWriteKey` and `writeInt`, and an end call then either inserts the key or only
 * looks it up.
 */
package com.lorbenex.polars.tools.map.hashmap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TwoLevelHashMapTest {

    @Test
    void mapHoldsThresholdGroupsAndForgetsTheKeyThatOverflowed() throws Exception {
        for (TwoLevelHashMap map : new TwoLevelHashMap[]{new HashMapFixedLen(4), new HashMapVarLen()}) {
            try (TwoLevelHashMap m = map) {
                m.open();
                // With a threshold of 2, keys 10 and 11 get group ids 0 and 1. Key 12 would be a
                // third group, so the put throws and must leave no entry behind: the lookup gives
                // -1 and the size stays 2.
                m.withThreshold(2);
                assertEquals(0, put(m, 10));
                assertEquals(1, put(m, 11));
                assertThrows(IllegalStateException.class, () -> put(m, 12));
                assertEquals(-1, get(m, 12));
                assertEquals(1, get(m, 11));
                assertEquals(2, m.size());
            }
        }
    }

    /**
     * The end call chooses the action: the put variant assigns the next group id to a new key,
     * while the get variant only looks the key up.
     */
    private static int put(TwoLevelHashMap map, int key) {
        map.startWriteKey();
        map.writeInt(key);
        return map.endWriteKeyAndPutGroupId();
    }

    private static int get(TwoLevelHashMap map, int key) {
        map.startWriteKey();
        map.writeInt(key);
        return map.endWriteKeyAndGetGroupId();
    }
}
