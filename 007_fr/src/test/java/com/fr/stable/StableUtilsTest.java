/*
 * Checks that cloneObject on an int array gives a separate array: writing 9 into the copy leaves
 * source[0] at 1.
 */
package com.fr.stable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StableUtilsTest {

    @Test
    void cloningAnIntArrayLeavesTheOriginalUnchanged() throws Exception {
        int[] source = {1, 2};
        int[] copy = (int[]) StableUtils.cloneObject(source);
        copy[0] = 9;
        assertEquals(1, source[0]);
    }
}
