package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A DAO session on one JDBC connection of the operator's database, in one transaction. The
 * session's action, when it has one, runs on the connection at commit.
 */
public class JDBCDAOSession implements DataAccessObjectSession {

    private final JDBCDataAccessObjectOperator operator;

    private final DatabaseAction action;

    private Connection connection;

    public JDBCDAOSession(JDBCDataAccessObjectOperator operator) {
        this(operator, null);
    }

    public JDBCDAOSession(JDBCDataAccessObjectOperator operator, DatabaseAction action) {
        this.operator = operator;
        this.action = action;
    }

    /**
     * @return the connection of the transaction, null before it begins
     */
    public Connection getConnection() {
        return connection;
    }

    public JDBCDataAccessObjectOperator getOperator() {
        return operator;
    }

    @Override
    public void beginTransaction() throws Exception {
        if (connection == null) {
            connection = operator.createConnection();
            connection.setAutoCommit(false);
        }
    }

    @Override
    public void commit() throws Exception {
        if (connection == null) {
            throw new DAOException("Transaction has not begun");
        }
        if (action != null) {
            action.run(connection);
        }
        connection.commit();
    }

    @Override
    public void rollback() {
        if (connection != null) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void closeSession() {
        DBUtils.closeConnection(connection);
        connection = null;
    }
}
