/*
 * Table browse chosen by the JSON type "query_table". createAction builds a QueryDBAction from the
 * inherited action id, connection, database and schema, plus this table, its type and the
 * requested page.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.QueryDBAction;

/**
 * Browse one page of a table's rows.
 */
public class QueryDBActionDTO extends DBActionDTO {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "query_table";

    private String table;

    private String tableType;

    /**
     * pageNum and pageSize stay 0 when the JSON leaves them out, and they are handed to the action
     * without any check here.
     */
    private int pageNum;

    private int pageSize;

    @Override
    public AbstractDBAction createAction() {
        return new QueryDBAction(getActionId(), getConnection(), getDatabase(), getSchema(), table, tableType, pageNum, pageSize);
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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
