/*
 * Iterates the rows of a JCo table and builds one SapErpRow per row from the requested output
 * fields. It keeps its own rowCount, separate from the parent's private one, and moves the table
 * cursor to that index before reading any value.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.connection.bean.SapErpField;
import com.sap.conn.jco.JCoTable;

import java.util.Collection;

public class SapErpTableRowIterator extends SapErpRowIterator {
    private final JCoTable table;
    private final Collection<SapErpField> outputFields;
    private int rowCount = 0;

    public SapErpTableRowIterator(JCoTable table, Collection<SapErpField> outputFields) {
        this.table = table;
        this.outputFields = outputFields;
    }

    @Override
    public boolean hasNext() {
        // The isEmpty check covers a table with zero rows. Otherwise, with 3 rows, indexes 0, 1
        // and 2 are returned.
        return !table.isEmpty() && rowCount < table.getNumRows();
    }

    @Override
    public SapErpRow next() {
        SapErpRow sr = new SapErpRow();
        // The post-increment selects row 0 on the first call. The cursor must be placed before any
        // getValue call, because reads come from the current row.
        table.setRow(rowCount++);
        for (SapErpField field : outputFields) {
            String name = field.getName();
            Object value = table.getValue(name);
            SapErpField sapField = SapErpField.ofData(name, field.getTableName(), "", field.getTypeSap(), field.getTypeFDL(), value);
            sr.addField(sapField);
        }

        return sr;
    }
}
