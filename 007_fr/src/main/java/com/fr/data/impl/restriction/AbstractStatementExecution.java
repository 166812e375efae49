/*
 * Base for executions that run on one JDBC statement. On timeout, cancel asks the driver to stop
 * that statement and clear4Timeout closes it, so subclasses only supply the statement.
 */
package com.fr.data.impl.restriction;

import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.TimeoutExecution;

import java.sql.Statement;

/**
 * 在一个语句上执行，超时时取消并关闭该语句
 */
abstract class AbstractStatementExecution<T> extends TimeoutExecution<T> {

    private final Object sessionNameSpace;

    AbstractStatementExecution(Object sessionNameSpace) {
        this.sessionNameSpace = sessionNameSpace;
    }

    Object getSessionNameSpace() {
        return sessionNameSpace;
    }

    protected abstract Statement currentStatement();

    @Override
    public void cancel() throws Exception {
        Statement statement = currentStatement();
        // Without a statement, as before a subclass has created one, there is nothing to cancel.
        if (statement != null) {
            statement.cancel();
        }
    }

    @Override
    public void clear4Timeout() {
        DBUtils.closeStatement(currentStatement());
    }
}
