/*
 * Checks that a failed read does not stay stuck in a TableDataDictionary. The model throws once
 * while reading row 1, so the first lookup of "b" cannot finish and answers null. The next lookup
 * reads the rows again and finds "Banana". Keys come from column 0 and values from column 1, as
 * the two asserts show.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TableDataDictionaryTest {

    @Test
    void rowsAreReadAgainAfterAFailedRead() {
        String[][] rows = {{"a", "Apple"}, {"b", "Banana"}};
        // A one-element array lets the anonymous model flip the flag, because a captured local
        // must stay effectively final.
        boolean[] failed = {false};
        DataModel model = new AbstractDataModel() {
            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return "c" + columnIndex;
            }

            @Override
            public int getRowCount() {
                return rows.length;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
                // Only the first read of row 1 throws. After the flag is set, every read returns
                // the stored cell.
                if (rowIndex == 1 && !failed[0]) {
                    failed[0] = true;
                    throw new TableDataException("connection lost");
                }
                return rows[rowIndex][columnIndex];
            }
        };
        TableDataDictionary dictionary = new TableDataDictionary(new ClassTableData() {
            @Override
            public DataModel createDataModel(Calculator calculator) {
                return model;
            }
        }, 0, 1);

        // This call runs into the single failure. The call after it must load the rows afresh
        // instead of keeping a partial or empty result.
        assertNull(dictionary.get("b", null));
        assertEquals("Banana", dictionary.get("b", null));
    }
}
