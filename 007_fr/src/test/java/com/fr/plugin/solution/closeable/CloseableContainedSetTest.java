/*
 * Puts "a", "b" and "c" into a CloseableContainedSet backed by a HashSet. After retainAll with
 * {"b"}, the test checks that only "b" is left.
 */
package com.fr.plugin.solution.closeable;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CloseableContainedSetTest {

    @Test
    void retainAllRemovesTheOtherElements() {
        CloseableContainedSet<String> set = new CloseableContainedSet<>(HashSet.class);
        set.addAll(Arrays.asList("a", "b", "c"));

        set.retainAll(Collections.singleton("b"));

        // Copying into a HashSet compares the contents alone, whatever equals the set itself uses.
        assertEquals(Collections.singleton("b"), new HashSet<>(set));
    }
}
