/*
 * Connects JDBC work run as a Future to cancellation. A Statement is first registered as the
 * cancelable of a TerminateContext, and the caller then waits on the Future through
 * statementFutureTreat. An interrupt during that wait cancels both the Future and the context.
 */
package com.fr.dp.datasource.cancel;

import com.fr.dp.datasource.ds.async.DBStatementTerminable;
import com.fr.dp.datasource.ds.async.TerminateContext;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Future;

public class TerminateUtils {

    public static <T> T statementFutureTreat(Future<T> future, TerminateContext terminateContext) throws SQLException {
        try {
            return future.get();
        } catch (InterruptedException e) {
            handleInterruptedException(terminateContext, future);
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR);
        } catch (Exception e) {
            DPLogger.getLogger().debug(e.getMessage(), e);
            // ExecutionException wraps whatever the task threw. A FineDPException or SQLException
            // cause is rethrown unchanged so callers keep the original error, and anything else is
            // wrapped in JDBC_COMMON_ERROR.
            if (e.getCause() instanceof FineDPException) {
                throw (FineDPException) e.getCause();
            } else if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, e.getMessage(), e);
        }

    }

    public static void handleInterruptedException(TerminateContext terminateContext, Future<?> future) {
        // cancel(true) interrupts the worker thread before doCancel runs. A failure in doCancel is
        // only logged, so throwTerminableException is still reached.
        future.cancel(true);
        try {
            terminateContext.doCancel();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        TerminableExceptionUtils.throwTerminableException();
    }

    public static void handleStatementCancelContext(TerminateContext terminateContext, Statement statement) {
        if (terminateContext != null) {
            terminateContext.setCancelable(DBStatementTerminable.of(statement));
        }
    }
}
