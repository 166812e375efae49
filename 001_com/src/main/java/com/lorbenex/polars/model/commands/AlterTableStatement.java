/*
 * Describes one table alteration: columns to add, accessory columns to add, column name changes,
 * columns to drop, a new table name and a depend version. The constructor swaps each null
 * collection for an empty one, so the four collection getters return non-null values. The command
 * does nothing beyond holding these values and allowing transaction auto-creation.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.model.DDLStatement;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AlterTableStatement extends DDLStatement {
    private final Map<Integer, Column> addColumns;
    private final Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns;
    private final Map<String, String> modifyColumnNames;
    private final List<String> dropColumns;
    private final String table;
    private final String newTableName;
    private final long dependVersion;

    public AlterTableStatement(@NotNull String tableSpace, @NotNull String schemaName,
                               @NotNull String table, @NotNull String newTableName,
                               Map<Integer, Column> insertColumns,
                               Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                               List<String> dropColumns,
                               Map<String, String> modifyColumnNames,
                               long dependVersion) {
        super(tableSpace, schemaName);
        // Only the table name is null-checked; newTableName is stored as given and may be null.
        this.table = Preconditions.checkNotNull(table);
        // Non-null collections are stored by reference, not copied, so later changes by the caller
        // are visible through the getters.
        if (insertColumns != null) {
            this.addColumns = insertColumns;
        } else {
            // A fresh empty map stands in for null, so consumers can iterate without a null check.
            addColumns = new HashMap<Integer, Column>();
        }
        if (modifyColumnNames != null) {
            this.modifyColumnNames = modifyColumnNames;
        } else {
            this.modifyColumnNames = new HashMap<String, String>();
        }
        if (dropColumns != null) {
            this.dropColumns = dropColumns;
        } else {
            this.dropColumns = new ArrayList<String>();
        }
        if (addAccessoryColumns != null) {
            this.addAccessoryColumns = addAccessoryColumns;
        } else {
            this.addAccessoryColumns = new HashMap<Integer, AccessoryColumn.AccessoryColumnDesc>();
        }
        this.newTableName = newTableName;
        // Stored without validation; it is read back only through getDependVersion.
        this.dependVersion = dependVersion;
    }

    public Map<Integer, AccessoryColumn.AccessoryColumnDesc> getAddAccessoryColumns() {
        return addAccessoryColumns;
    }

    public String getNewTableName() {
        return newTableName;
    }

    public long getDependVersion() {
        return dependVersion;
    }

    public String getTable() {
        return table;
    }

    public Map<Integer, Column> getAddColumns() {
        return addColumns;
    }

    public List<String> getDropColumns() {
        return dropColumns;
    }

    public Map<String, String> getModifyColumnNames() {
        return modifyColumnNames;
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

}
