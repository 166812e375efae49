/*
 * Holds the parameters of a view-copy request and builds a CopyViewAction from them in
 * createAction. It pairs the inherited connection, database and schema with the source view name,
 * the new name and a comment.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.CopyViewAction;

public class CopyViewDBActionDTO extends DBActionDTO {

    private static final long serialVersionUID = -2597599046246867506L;
    public static final String TYPE = "copy_view";

    /**
     * 原视图名字
     */
    private String table;
    /**
     * 生成新视图名字
     */
    private String destTable;
    /**
     * 描述
     */
    private String comment;

    @Override
    public AbstractDBAction createAction() {
        // Only the inherited schema is passed, and there is no destination schema or data flag as
        // in the table copy, so the action receives just the source and new names.
        return new CopyViewAction(this.getActionId(), this.getConnection(), this.getDatabase(), this.getSchema(), this.getTable(), this.getDestTable(), this.getComment());
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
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
}
