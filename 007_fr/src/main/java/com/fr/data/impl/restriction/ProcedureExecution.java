/*
 * Prepares and runs a stored procedure call on the given connection and returns the statement
 * together with its first result set, because under JDBC the result set stays usable only while
 * its statement is open.
 */
package com.fr.data.impl.restriction;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 执行返回结果集的存储过程调用；结果为{语句, 结果集}
 */
public class ProcedureExecution extends AbstractStatementExecution<Object[]> {

    private final Dialect dialect;
    private final Connection connection;
    private final String sql;
    /**
     * Created by execute and volatile, so cancel or clear4Timeout called from another thread sees
     * it; before execute it is null and cancel does nothing.
     */
    private volatile CallableStatement statement;

    public ProcedureExecution(Object sessionNameSpace, Dialect dialect, Connection connection, String sql) {
        super(sessionNameSpace);
        this.dialect = dialect;
        this.connection = connection;
        this.sql = sql;
    }

    @Override
    public Object[] execute() throws Exception {
        statement = connection.prepareCall(sql);
        boolean hasResultSet = statement.execute();
        // skip update counts until the first result set
        while (!hasResultSet && statement.getUpdateCount() != -1) {
            hasResultSet = statement.getMoreResults();
        }
        // An update count of -1 with no result set means there are no more results, so a call that
        // produced only update counts returns a null result set.
        ResultSet resultSet = hasResultSet ? statement.getResultSet() : null;
        return new Object[]{statement, resultSet};
    }

    @Override
    protected Statement currentStatement() {
        return statement;
    }
}
