package com.fr.dp.util;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Catalog custom sorting: the comparator that does not sort leaves the order as it is.
 */
class ComparatorUtilsTest {

    @Test
    void noneSortComparatorKeepsTheOrder() {
        List<String> names = new ArrayList<>(List.of("sales", "finance", "hr"));
        names.sort(ComparatorUtils.getNoneSortComparator());
        assertEquals(List.of("sales", "finance", "hr"), names);
    }
}
