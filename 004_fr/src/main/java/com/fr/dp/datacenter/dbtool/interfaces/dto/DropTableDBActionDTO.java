/*
 * Drop operation chosen by the JSON type "drop_table". createAction hands the inherited action id,
 * connection, database and schema, plus the table name and table type, to a new DropTableDBAction.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.DropTableDBAction;

/**
 * Drop a table or a view.
 */
public class DropTableDBActionDTO extends DBActionDTO {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "drop_table";

    private String table;

    /**
     * Kept exactly as the client sent it and passed to the action without any check here.
     */
    private String tableType;

    @Override
    public AbstractDBAction createAction() {
        return new DropTableDBAction(getActionId(), getConnection(), getDatabase(), getSchema(), table, tableType);
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }
}
