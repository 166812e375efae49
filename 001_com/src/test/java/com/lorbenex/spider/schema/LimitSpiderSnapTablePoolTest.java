/*
 * Checks that a pool of size 2, after key a is put twice and then key b, still returns both keys,
 * with a holding its later value 2.
 */
package com.lorbenex.spider.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class LimitSpiderSnapTablePoolTest {

    @Test
    void keyPutAgainStaysWhileThePoolHoldsNoMoreKeysThanItsSize() {
        LimitSpiderSnapTablePool<String, String> pool = LimitSpiderSnapTablePool.create(2);
        pool.put("a", "1");
        pool.put("a", "2");
        pool.put("b", "3");

        assertEquals(Optional.of("2"), pool.get("a"));
        assertEquals(Optional.of("3"), pool.get("b"));
    }
}
