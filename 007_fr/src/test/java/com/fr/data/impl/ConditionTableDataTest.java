/*
 * Gives a ConditionTableData the original table name "orders", which nothing in this test
 * registers, and checks that building its model yields zero rows rather than failing.
 */
package com.fr.data.impl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConditionTableDataTest {

    @Test
    void aMissingOriginalTableDataGivesNoRows() throws Exception {
        ConditionTableData tableData = new ConditionTableData();
        tableData.setOriginalTableDataName("orders");

        // A null calculator is passed; the row count must still come out as 0.
        assertEquals(0, tableData.createDataModel(null).getRowCount());
    }
}
