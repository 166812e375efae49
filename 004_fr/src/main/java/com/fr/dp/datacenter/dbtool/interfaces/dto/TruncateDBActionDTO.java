/*
 * Holds the table name for a truncate request and wraps it, with the inherited action id,
 * connection, database and schema, in a TruncateDBAction.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.TruncateDBAction;

public class TruncateDBActionDTO extends DBActionDTO {

    private static final long serialVersionUID = 5706064746330149641L;

    public static final String TYPE = "truncate_table";

    private String table;

    @Override
    public AbstractDBAction createAction() {
        // Unlike the copy and rename requests, no destination or comment is involved; the single
        // table name is the only request-specific argument.
        return new TruncateDBAction(this.getActionId(), this.getConnection(), this.getDatabase(), this.getSchema(), this.getTable());
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
