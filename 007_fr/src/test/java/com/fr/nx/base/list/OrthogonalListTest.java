/*
 * Adds one column, then two more in front of it, then a row below, and sets a value after each
 * step. The test checks that earlier values move right with their columns. Indexes are (column,
 * row), as the asserts show: b ends in column 2, a in 1, z in 0, and c stays at column 2, row 1.
 */
package com.fr.nx.base.list;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class OrthogonalListTest {

    @Test
    void cellsStayAtTheirPositionsWhenColumnsAreAddedInFrontAndARowBelow() {
        OrthogonalList<String> list = new OrthogonalList<>();
        list.insertColumnLast();
        list.set(0, 0, "b");
        list.insertColumnFirst();
        list.set(0, 0, "a");
        // The null argument puts the new column first, as "z" ending in column 0 shows.
        list.insertColumnBefore(null);
        list.set(0, 0, "z");
        list.insertRowLast();
        list.set(2, 1, "c");

        assertEquals("z", list.get(0, 0));
        assertEquals("a", list.get(1, 0));
        assertEquals("b", list.get(2, 0));
        // A cell in the added row that was never set reads as null.
        assertNull(list.get(0, 1));
        assertEquals("c", list.get(2, 1));
        assertEquals(1, list.getRow(list.getElement(2, 1)));
    }
}
