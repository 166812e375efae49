/*
 * Holds the connection name shared by every executor subclass, fixed at construction and read back
 * through getConnectionName.
 */
package com.fr.dp.datasource.executor;

@SuppressWarnings("all")
public abstract class AbstractDataBaseExecutor implements DataBaseExecutor {

    private final String connectionName;

    public AbstractDataBaseExecutor(String connectionName) {

        this.connectionName = connectionName;
    }

    public String getConnectionName() {
        return connectionName;
    }
}
