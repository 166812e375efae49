/*
 * Holds the parameters of a rename request and turns them into a RenameTableDBAction in
 * createAction. It combines the inherited action id, connection, database and schema with the old
 * name, object type, new name and comment.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.RenameTableDBAction;

public class RenameTableDBActionDTO extends DBActionDTO {

    private static final long serialVersionUID = -6001427533565520201L;

    public static final String TYPE = "rename_table";

    /**
     * 原表名
     */
    private String table;
    /**
     * 表类型，table view
     */
    private String tableType;
    /**
     * 生成新表名
     */
    private String destTable;
    /**
     * 描述
     */
    private String comment;

    @Override
    public AbstractDBAction createAction() {
        // tableType is forwarded as the raw string it was set to; nothing in this class checks it
        // against the values named in its field comment, and it stays null if never set.
        return new RenameTableDBAction(this.getActionId(), this.getConnection(), this.getDatabase(), this.getSchema(), this.getTable(), this.getTableType(), this.getDestTable(), this.getComment());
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
