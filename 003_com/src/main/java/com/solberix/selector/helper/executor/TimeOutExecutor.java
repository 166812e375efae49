/*
 * Runs a query task on a given executor through the query-kill service and waits a bounded number
 * of seconds for its result. run wraps the task in PrintExceptionExecute and submits it; on
 * interruption or timeout it marks the wrapper cancelled, runs the caller's cancel callback and
 * cancels the future before throwing an engine exception. The kill service is released on every
 * exit, and the shorter overload takes its timeout from system config.
 */
package com.solberix.selector.helper.executor;

import com.solberix.config.SystemConfigManager;
import com.solberix.exception.DSInterruptedException;
import com.solberix.exception.DSTimeoutException;
import com.solberix.exception.SqlEngineException;
import com.solberix.selector.exception.EngineInterruptedException;
import com.solberix.selector.exception.EngineTimeoutException;
import com.solberix.selector.impl.kill.QueryKillFactory;
import com.solberix.selector.impl.kill.QueryKillService;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

public class TimeOutExecutor {

    public static <T> T run(Supplier<T> execute, Runnable cancel, int sqlQueryTimeout, ExecutorService executorService) {
        QueryKillService service = QueryKillFactory.getService();
        PrintExceptionExecute<T> printExceptionExecute = new PrintExceptionExecute<>(execute, cancel);
        Future<T> future = service.supplyAsync(printExceptionExecute, executorService);
        try {
            return future.get(sqlQueryTimeout, TimeUnit.SECONDS);
        } catch (InterruptedException | DSInterruptedException e) {
            // The wrapper is marked cancelled before the future is cancelled, so a failure the
            // task throws while being stopped is logged, since run has already thrown and no
            // longer reports it.
            printExceptionExecute.cancel();
            future.cancel(true);
            throw new SqlEngineException(new EngineInterruptedException());
        } catch (TimeoutException | DSTimeoutException e) {
            printExceptionExecute.cancel();
            future.cancel(true);
            throw new SqlEngineException(new EngineTimeoutException(sqlQueryTimeout));
        } catch (ExecutionException e) {
            // Unchecked task failures reach the caller unchanged; checked ones arrive wrapped,
            // together with the ExecutionException, in SqlEngineException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new SqlEngineException(e);
        } finally {
            service.release();
        }
    }


    public static <T> T run(Supplier<T> execute, Runnable cancel, ExecutorService executorService) {
        // The configured value is taken as seconds, the unit run waits in.
        int sqlQueryTimeout = SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout();
        return run(execute, cancel, sqlQueryTimeout, executorService);
    }

    public static class PrintExceptionExecute<T> implements Supplier<T> {

        private Supplier<T> delegate;
        private Runnable cancel;
        /**
         * Volatile so the worker thread sees the flag that the waiting thread sets in run.
         */
        private volatile boolean isCancel = false;

        public PrintExceptionExecute(Supplier<T> delegate, Runnable cancel) {
            this.delegate = delegate;
            this.cancel = cancel;
        }

        @Override
        public T get() {
            try {
                return delegate.get();
            } catch (Throwable e) {
                // Failures are logged only after cancellation; otherwise they reach run through
                // the future.
                if (isCancel) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                throw e;
            }
        }

        public void cancel() {
            // The flag stops a later call from running the callback a second time.
            if (!isCancel) {
                isCancel = true;
                cancel.run();
            }
        }

    }
}
