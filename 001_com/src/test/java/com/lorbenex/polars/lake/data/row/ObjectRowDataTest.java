/*
 * A row whose only field is the text of a 19-digit long. getLong(0) must return the exact long,
 * which a parse through double would round.
 */
package com.lorbenex.polars.lake.data.row;

import com.lorbenex.polars.lake.data.RowType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ObjectRowDataTest {

    @Test
    void getLongKeepsEveryDigitOfALongGivenAsText() {
        ObjectRowData row = new ObjectRowData(RowType.INSERT, "1234567890123456789");
        assertEquals(1234567890123456789L, row.getLong(0));
    }
}
