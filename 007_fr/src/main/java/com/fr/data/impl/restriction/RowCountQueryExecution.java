/*
 * Runs the row-count query on a statement the caller supplies, so that a timeout can cancel and
 * close that statement.
 */
package com.fr.data.impl.restriction;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 执行取行数的查询
 */
public class RowCountQueryExecution extends AbstractStatementExecution<ResultSet> {

    private final Statement statement;
    private final String sql;

    public RowCountQueryExecution(Object sessionNameSpace, Statement statement, String sql) {
        super(sessionNameSpace);
        this.statement = statement;
        this.sql = sql;
    }

    @Override
    public ResultSet execute() throws Exception {
        // Plain JDBC executeQuery without the dialect; the result set closes when the statement
        // does.
        return statement.executeQuery(sql);
    }

    @Override
    protected Statement currentStatement() {
        return statement;
    }
}
