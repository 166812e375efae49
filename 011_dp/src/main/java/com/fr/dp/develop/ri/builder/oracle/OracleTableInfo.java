/*
 * Holds a table's column list together with its character set as one mutable value, filled through
 * the two-argument constructor or the setters; both fields are stored and returned exactly as
 * given, with no checks.
 */
package com.fr.dp.develop.ri.builder.oracle;

import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.List;

/**
 * Oracle表信息（字段和字符集）
 *
 */
public class OracleTableInfo {
    /**
     * Stays null when the no-argument constructor is used and no setter has run.
     */
    private List<DPMetaColumn> columns;
    private String charset;

    public OracleTableInfo() {
    }

    public OracleTableInfo(
            List<DPMetaColumn> columns,
            String charset) {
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
