/*
 * Holds a data source name and SQL text and renders them as one line for timing messages.
 */
package com.fr.general.log;

import com.fr.stable.StringUtils;

/**
 * Sql的信息.
 */
public class SqlInfor implements Cloneable {

    private String dsName;
    private String sql;

    public SqlInfor() {

    }

    /**
     * With dsName "ds" and sql "select 1" this gives "ds select 1"; empty or null parts are
     * omitted, so with neither set the result is empty.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(dsName)) {
            sb.append(dsName);
            sb.append(" ");
        }
        sb.append(StringUtils.isNotEmpty(sql) ? sql : "");
        return sb.toString();
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }
}
