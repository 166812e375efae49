package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;
import com.fr.dp.exception.FineDPException;

/**
 * Failure of a relational database: connecting, or running a statement. The message names the
 * statement (or the user) so the failing call can be found.
 */
public class RdbmsException extends FineDPException {

    private static final long serialVersionUID = -5617452290316723893L;

    protected RdbmsException(ErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public static RdbmsException asQueryException(Throwable e, String sql) {
        return asQueryException(e, sql, null, null);
    }

    /**
     * message, when given, explains the failure to the user.
     */
    public static RdbmsException asQueryException(Throwable e, String sql, String message) {
        return asQueryException(e, sql, message, null);
    }

    public static RdbmsException asQueryException(Throwable e, String sql, String message, String connectionName) {
        StringBuilder sb = new StringBuilder();
        if (message != null && !message.isEmpty()) {
            sb.append(message).append(' ');
        }
        if (connectionName != null && !connectionName.isEmpty()) {
            sb.append("connection: ").append(connectionName).append(", ");
        }
        sb.append("sql: ").append(sql);
        return new RdbmsException(DBErrorCode.SQL_EXECUTE_FAIL, sb.toString(), e);
    }

    /**
     * Connecting as user to a database of the type failed.
     */
    public static RdbmsException asConnException(String datasourceType, Throwable e, String user, String databaseName) {
        StringBuilder sb = new StringBuilder();
        sb.append("type: ").append(datasourceType).append(", user: ").append(user);
        if (databaseName != null && !databaseName.isEmpty()) {
            sb.append(", database: ").append(databaseName);
        }
        return new RdbmsException(DBErrorCode.CONN_DB_ERROR, sb.toString(), e);
    }
}
