package com.fr.data.impl;

import java.io.Serializable;
import java.util.Objects;

/**
 * A query as a cache key: the connection it runs on and the final SQL text. Two entities are equal
 * when the connections are equal and the SQL is the same.
 */
public class QueryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final transient DBTableData tableData;

    private final Connection connection;

    private final String sql;

    public QueryEntity(DBTableData tableData, String sql) {
        this.tableData = tableData;
        this.connection = tableData == null ? null : tableData.getDatabase();
        this.sql = sql;
    }

    /**
     * The table data the query came from; not kept when the entity is serialized.
     */
    public DBTableData getTableData() {
        return tableData;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getSql() {
        return sql;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QueryEntity)) {
            return false;
        }
        QueryEntity that = (QueryEntity) o;
        return Objects.equals(connection, that.connection) && Objects.equals(sql, that.sql);
    }

    @Override
    public int hashCode() {
        return Objects.hash(connection, sql);
    }

    @Override
    public String toString() {
        return "QueryEntity{sql=" + sql + "}";
    }
}
