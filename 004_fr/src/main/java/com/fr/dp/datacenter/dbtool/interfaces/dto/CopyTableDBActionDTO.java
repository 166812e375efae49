/*
 * Holds the parameters of a table-copy request and turns them into a CopyTableDBAction through
 * createAction. It passes along the inherited action id, connection, database and schema, plus the
 * source table, destination schema and table, comment and data flag.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.CopyTableDBAction;

/**
 * 复制表
 *
 */
public class CopyTableDBActionDTO extends DBActionDTO{

    private static final long serialVersionUID = 3372818821822508139L;

    public static final String TYPE = "copy_table";

    private String table;

    private String destSchema;

    private String destTable;

    private String comment;

    /**
     * A Java boolean field defaults to false, so the action receives false when setWithData is
     * never called.
     */
    private boolean withData;

    @Override
    public AbstractDBAction createAction() {
        // Arguments are positional and must follow the CopyTableDBAction constructor order. The
        // source schema comes from the inherited getSchema, while destSchema is a separate target,
        // so a copy may cross schemas.
        return new CopyTableDBAction(getActionId(), this.getConnection(), this.getDatabase(), this.getSchema(), table, destSchema, destTable, comment, withData);
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getDestSchema() {
        return destSchema;
    }

    public void setDestSchema(String destSchema) {
        this.destSchema = destSchema;
    }

    public String getDestTable() {
        return destTable;
    }

    public void setDestTable(String destTable) {
        this.destTable = destTable;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isWithData() {
        return withData;
    }

    public void setWithData(boolean withData) {
        this.withData = withData;
    }
}
