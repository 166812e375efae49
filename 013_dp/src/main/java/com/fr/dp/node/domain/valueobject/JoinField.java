/*
 * Identifies one column in a join by its table name, table id, column name, display name and a
 * preview type name. fromSqlFieldBean builds one from a SQL column description, and JoinCondition
 * pairs two of them.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.devwork.preview.PreviewTypeFunction;

public class JoinField {
    private String tableName;
    private String tableId;
    private String columnName;
    private String displayName;
    private String previewType;

    public JoinField() {

    }

    public JoinField(String tableName, String tableId, String columnName, String displayName, String previewType) {
        this.tableName = tableName;
        this.tableId = tableId;
        this.columnName = columnName;
        this.displayName = displayName;
        this.previewType = previewType;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getTableId() {
        return this.tableId;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getPreviewType() {
        return previewType;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public static JoinField fromSqlFieldBean(String tableName, String tableId, SqlFieldBean column) {
        // Uses the column name for both columnName and displayName, so the display name matches
        // the column name until setDisplayName changes it. previewType is the name() of the value
        // that PreviewTypeFunction gives for the column's type.
        return new JoinField(tableName, tableId, column.getName(), column.getName(),
                new PreviewTypeFunction().apply(column.getType()).name());
    }
}
