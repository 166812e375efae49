package com.fr.dp.datacenter.dbtool.domain.valueobject;

/**
 * A SQL statement generated from a template for a table.
 */
public class SQLGenerateResult {

    private final String sql;

    public SQLGenerateResult(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
