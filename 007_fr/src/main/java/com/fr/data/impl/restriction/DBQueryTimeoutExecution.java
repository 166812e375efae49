/*
 * Runs a data set query through the database dialect on a statement the caller created, so a
 * timeout can cancel and close that same statement.
 */
package com.fr.data.impl.restriction;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 执行数据集查询
 */
public class DBQueryTimeoutExecution extends AbstractStatementExecution<ResultSet> {

    private final Dialect dialect;
    private final Connection connection;
    private final Statement statement;
    private final String sql;

    public DBQueryTimeoutExecution(Object sessionNameSpace, Dialect dialect, Connection connection, Statement statement, String sql) {
        super(sessionNameSpace);
        this.dialect = dialect;
        this.connection = connection;
        this.statement = statement;
        this.sql = sql;
    }

    @Override
    public ResultSet execute() throws Exception {
        // The dialect decides how the SQL runs on this statement and connection; the result set
        // belongs to the statement, so closing the statement on timeout also closes the result
        // set.
        return dialect.executeQuery(statement, sql, connection);
    }

    @Override
    protected Statement currentStatement() {
        return statement;
    }
}
