/*
 * Input for building a row-range query: the base SQL, the start row, the end row and the table
 * names the query reads.
 */
package com.fr.data.core.db.dialect.base.key.rangesql;

/**
 * 取指定行范围SQL的参数
 */
public class DialectRowRangeSQLParameter {

    private final String sql;
    private final int row;
    /**
     * In the Access executor rows count from 0 and the end row is inclusive, so start 0 and end 9
     * ask for 10 rows.
     */
    private final int endRow;
    private final String[] tableNames;

    public DialectRowRangeSQLParameter(String sql, int row, int endRow, String[] tableNames) {
        this.sql = sql;
        this.row = row;
        this.endRow = endRow;
        this.tableNames = tableNames;
    }

    public String getSql() {
        return sql;
    }

    public int getRow() {
        return row;
    }

    public int getEndRow() {
        return endRow;
    }

    public String[] getTableNames() {
        return tableNames;
    }
}
