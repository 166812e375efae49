/*
 * Holds one table row with metadata built from the row's field list, and compares rows by table
 * id, row array and that metadata.
 */
package com.solberix.selector.api.common;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.FineMetaData;
import com.solberix.api.meta.MetaData;
import com.fr.stable.AssistUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FineCommonTableSource implements CommonTableRow {
    private static final long serialVersionUID = -4235440230719764185L;
    private final String tableId;
    private final Object[] row;
    /**
     * Not final because it is assigned only inside the null check; it stays null when fields is
     * null.
     */
    private MetaData tableMeta;


    public FineCommonTableSource(String tableId, Object[] row, @Nullable List<Field> fields) {
        this.tableId = tableId;
        // The array is stored by reference, so writes to the caller's array change this row.
        this.row = row;
        FineMetaData fineMetaData = new FineMetaData();
        if (fields != null) {
            // addColumn is called once per field in list order, so fields [id, name] add those two
            // columns in that order.
            fields.forEach(field -> {
                fineMetaData.addColumn(field.getName(), field.getType());
            });
            this.tableMeta = fineMetaData;
        }
    }

    @Override
    public String getTableId() {
        return tableId;
    }

    @Override
    public Object[] getRow() {
        return row;
    }


    @Override
    public boolean equals(Object object) {
        return object instanceof FineCommonTableSource &&
                AssistUtils.equals(tableId, ((FineCommonTableSource) object).tableId) &&
                AssistUtils.equals(row, ((FineCommonTableSource) object).row) &&
                AssistUtils.equals(tableMeta, ((FineCommonTableSource) object).tableMeta);
    }

    @Override
    public MetaData getTableMeta() {
        return tableMeta;
    }


    @Override
    public int hashCode() {
        int result = AssistUtils.hashCode(tableId, tableMeta);
        // Folds the row's hash into the table id and metadata hash with the 31 multiplier, using
        // the same three fields equals compares.
        result = 31 * result + AssistUtils.hashCode(row);
        return result;
    }
}
