/*
 * Adapts a JDBC Statement to Terminable so that a running query can be aborted through
 * Statement.cancel. Instances come only from the static of factory.
 */
package com.fr.dp.datasource.ds.async;

import java.sql.Statement;

/**
 * db类型的中止
 */
public class DBStatementTerminable implements Terminable {
    private final Statement statement;

    private DBStatementTerminable(Statement statement) {
        this.statement = statement;
    }

    @Override
    public void cancel() throws Exception {
        // A null or already closed statement makes cancel do nothing, so callers may cancel after
        // the statement has finished.
        if(statement != null && !statement.isClosed()) {
            statement.cancel();
        }
    }

    public static Terminable of(Statement statement) {
        return new DBStatementTerminable(statement);
    }
}
