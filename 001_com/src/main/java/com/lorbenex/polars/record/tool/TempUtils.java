/*
 * Waits at most 30 seconds for a future and returns its value. Every failure, whether an execution
 * error, an interrupt or a timeout, becomes an IllegalStateException.
 */
package com.lorbenex.polars.record.tool;

import com.apple.foundationdb.util.LoggableException;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nonnull;

public class TempUtils {
    public static <T> T asyncToSync(@Nonnull CompletableFuture<T> async) {
        try {
            return async.get(30L, TimeUnit.SECONDS);
        } catch (ExecutionException ex) {
            // For a LoggableException cause, each log-info entry is written into the message. For
            // example, {a=1} gives "info[a]-->[1]" plus a newline.
            if (ex.getCause() != null && ex.getCause() instanceof LoggableException) {
                LoggableException loggableException = ((LoggableException) ex.getCause());
                Map<String, Object> logInfo = loggableException.getLogInfo();
                StringBuilder sb = new StringBuilder("info");
                logInfo.forEach((s, o) -> sb.append("[").append(s).append("]-->[").append(o).append("]").append("\n"));
                throw new IllegalStateException(sb.toString(), ex);
            }
            throw new IllegalStateException(ex);
        } catch (InterruptedException ex) {
            // Sets the interrupt flag again so callers further up can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        } catch (TimeoutException e) {
            // The future is not cancelled on timeout and may still finish later.
            throw new IllegalStateException(e);
        }
    }
}
