package com.fr.cache.list;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A list that keeps its first spilled chunk in memory, so no cache file is written.
 */
class FRCacheListTest {

    @Test
    void readsAnIndexOfAChunkThatGrewPastTwiceTheChunkSize() {
        FRCacheList list = new FRCacheList(2, 1, "test", true);
        list.add("a");
        list.add("b");
        list.add("c");
        list.add(0, "x");
        list.add(0, "y");
        list.add(0, "z");

        assertEquals("b", list.get(4));
    }
}
