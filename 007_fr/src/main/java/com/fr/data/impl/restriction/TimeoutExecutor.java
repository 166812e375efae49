/*
 * Runs a TimeoutExecution's work on a shared cached thread pool and waits at most its timeout, in
 * milliseconds, for the result. If the work fails with an SQLException, that exception is rethrown
 * unwrapped; any other failure is rethrown as the ExecutionException. On timeout or interruption
 * the execution is cancelled and cleared, and its own exception is thrown.
 */
package com.fr.data.impl.restriction;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.data.impl.TimeoutExecution;
import com.fr.log.FineLoggerFactory;

import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutExecutor {

    /**
     * In a cached pool, a call that finds no idle thread gets a new one, so concurrent executions
     * do not queue behind each other.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool(new NamedThreadFactory("TimeoutExecutor", true));


    public static <T> T execute(final TimeoutExecution<T> execution) throws Exception{
        Callable<T> callable= new Callable<T>() {
            @Override
            public T call() throws Exception {
                return execution.execute();
            }
        };

        FutureTask<T> futureTask = new FutureTask<T>(callable);

        executorService.execute(futureTask);

        try {
            return futureTask.get(execution.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) (e.getCause());
            } else {
                throw e;
            }
        }catch (TimeoutException | InterruptedException e){
            // The FutureTask itself is not cancelled, so stopping the running work depends on
            // execution.cancel; clear4Timeout runs even if cancel throws.
            try {
                execution.cancel();
            } catch (Exception e1) {
                FineLoggerFactory.getLogger().error("task cancel failed.", e1);
            } finally {
                execution.clear4Timeout();
            }

            throw execution.getException();
        }
    }

}
