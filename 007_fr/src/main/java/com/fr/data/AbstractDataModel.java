package com.fr.data;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.measure.metric.DBMetric;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of data models: the lookups every model can answer from the four basic methods
 * (column count and names, row count, values).
 */
public abstract class AbstractDataModel implements DataModel {

    /**
     * Exact name first, then ignoring case; -1 when no column has the name.
     */
    @Override
    public int getColumnIndex(String name) throws TableDataException {
        if (name == null) {
            return -1;
        }
        int count = getColumnCount();
        for (int i = 0; i < count; i++) {
            if (name.equals(getColumnName(i))) {
                return i;
            }
        }
        for (int i = 0; i < count; i++) {
            String columnName = getColumnName(i);
            if (columnName != null && name.equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    /**
     * Scans the column; values are compared with {@link ComparatorUtils#equals(Object, Object)}.
     */
    @Override
    public int[] getAllRowByKey(Object key, int columnIndex) throws TableDataException {
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; hasRow(row); row++) {
            if (ComparatorUtils.equals(key, getValueAt(row, columnIndex))) {
                rows.add(row);
            }
        }
        int[] result = new int[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rows.get(i);
        }
        return result;
    }

    /**
     * Nothing to free by default.
     */
    @Override
    public void release() throws Exception {
    }

    @Override
    public DBMetric getMetric() {
        return null;
    }

    /**
     * Names of all columns.
     */
    public String[] getColumnNames() throws TableDataException {
        int count = getColumnCount();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = getColumnName(i);
        }
        return names;
    }
}
