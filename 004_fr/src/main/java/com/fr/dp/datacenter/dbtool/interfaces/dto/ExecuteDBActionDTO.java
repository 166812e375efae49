/*
 * Operation chosen by the JSON type "execute_sql". createAction passes the shared connection
 * fields, together with the SQL text, page number, page size and script id, to a new
 * ExecuteDBAction.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.datacenter.dbtool.application.action.AbstractDBAction;
import com.fr.dp.datacenter.dbtool.application.action.ExecuteDBAction;

/**
 * Run SQL statements (a saved script or typed text), showing one page of a query's rows.
 */
public class ExecuteDBActionDTO extends DBActionDTO {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "execute_sql";

    private String sql;

    private String scriptId;

    /**
     * pageNum and pageSize are primitive ints, so they stay 0 when the JSON omits them, and they
     * are passed on with no range check here.
     */
    private int pageNum;

    private int pageSize;

    @Override
    public AbstractDBAction createAction() {
        // The argument order matters: scriptId comes last, after the two paging values, not next
        // to sql.
        return new ExecuteDBAction(getActionId(), getConnection(), getDatabase(), getSchema(), sql, pageNum, pageSize, scriptId);
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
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
