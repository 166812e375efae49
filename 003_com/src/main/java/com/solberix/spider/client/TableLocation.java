/*
 * Identifies a table by database name and table name as a serializable value. Equality and hash
 * use both names, so it can serve as a map key, and toString prints them joined by a dot.
 */
package com.solberix.spider.client;

import com.solberix.spider.direct.ExecuteContext;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * A table named by its database and table name.
 */
public class TableLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String dbName;
    private final String tableName;

    /**
     * A table of the cache database.
     */
    public TableLocation(String tableName) {
        // Reads the cache database name from ExecuteContext once, at construction.
        this(ExecuteContext.getCacheDBName(), tableName);
    }

    public TableLocation(String dbName, String tableName) {
        this.dbName = dbName;
        this.tableName = tableName;
    }

    public String getDbName() {
        return dbName;
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes means a subclass instance never equals a plain TableLocation with the
        // same names.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TableLocation that = (TableLocation) o;
        return AssistUtils.equals(dbName, that.dbName) && AssistUtils.equals(tableName, that.tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dbName, tableName);
    }

    @Override
    public String toString() {
        // For example database sales and table orders print as sales.orders.
        return dbName + "." + tableName;
    }
}
