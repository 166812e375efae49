/*
 * Holds one table's column metadata and its charset as a Java encoding name. It is built from
 * database queries or parsed from a stored schema entity in MysqlBinlogSavePointUtils.
 */
package com.fr.dp.develop.ri.builder.mysql;

import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.List;

public class MysqlBinlogTableInfo {
    private List<DPMetaColumn> columns;
    private String charset;

    /**
     * Used when columns and charset are set in separate steps.
     */
    public MysqlBinlogTableInfo() {
    }

    public MysqlBinlogTableInfo(List<DPMetaColumn> columns, String charset) {
        this.columns = columns;
        this.charset = charset;
    }

    public List<DPMetaColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<DPMetaColumn> columns) {
        this.columns = columns;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
