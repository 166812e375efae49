/*
 * Indexes a one-column model of doubles and looks up 1.0E-40. The test checks that the lookup
 * returns exactly row 1, so a value that small still matches only its own cell.
 */
package com.fr.data.index;

import com.fr.data.AbstractDataModel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class DefaultIndexDataModelTest {

    @Test
    void findsRowsOfAVerySmallNumber() throws Exception {
        // The tiny value sits between 1.5 and 2.0, so a correct lookup has to single out the
        // middle row alone.
        Object[] column = {1.5, 1.0E-40, 2.0};
        DefaultIndexDataModel model = new DefaultIndexDataModel(new AbstractDataModel() {
            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return "amount";
            }

            @Override
            public int getRowCount() {
                return column.length;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                return column[rowIndex];
            }
        });

        assertArrayEquals(new int[]{1}, model.getAllRowByKey(1.0E-40, 0));
    }
}
