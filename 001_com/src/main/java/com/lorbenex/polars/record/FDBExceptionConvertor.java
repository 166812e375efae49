/*
 * Maps a Throwable from a blocking future wait to a RuntimeException: log key/values are read from
 * the exception as given, CompletionException or ExecutionException is unwrapped to its cause,
 * then runtime exceptions pass through, interruptions become RecordCoreInterruptedException and
 * anything else becomes a StoreBaseException with the event name appended.
 */
package com.lorbenex.polars.record;

import com.apple.foundationdb.record.RecordCoreInterruptedException;
import com.apple.foundationdb.record.logging.CompletionExceptionLogHelper;
import com.apple.foundationdb.util.LoggableKeysAndValues;
import com.lorbenex.polars.common.StoreTimer;

import java.util.Arrays;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FDB的异常转同步结构
 */
public class FDBExceptionConvertor implements FDBDriver.ExceptionMapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(FDBExceptionConvertor.class);
    @Override
    public RuntimeException apply(@Nonnull Throwable ex, @Nullable StoreTimer.Wait event) {
        // Log info is taken before unwrapping, so it comes from the wrapper rather than its cause.
        Object[] logInfo;
        if (ex instanceof LoggableKeysAndValues) {
            logInfo = ((LoggableKeysAndValues)ex).exportLogInfo();
        } else {
            logInfo = new Object[0];
        }

        if (ex instanceof CompletionException) {
            ex = CompletionExceptionLogHelper.asCause((CompletionException)ex);
        } else if (ex instanceof ExecutionException) {
            ex = CompletionExceptionLogHelper.asCause((ExecutionException)ex);
        }

        // A runtime cause is returned as it is, and the collected log info is dropped.
        if (ex instanceof RuntimeException) {
            return (RuntimeException)ex;
        } else if (ex instanceof InterruptedException) {
            return (new RecordCoreInterruptedException(ex.getMessage(), ex)).addLogInfo(logInfo);
        } else {
            // 这里是需要将数据处理成了一个存储异常处理类
            final String message = ex.getMessage();
            // E.g. message "boom", a null event and no log info give "boomevent:[null]"; a null
            // message starts from an empty string.
            StringBuilder stringBuilder = new StringBuilder(message == null ? "" : message);
            stringBuilder.append("event:[").append(event == null ? null : event.name()).append("]");
            if (logInfo.length > 0) {
                stringBuilder.append("info:").append(Arrays.toString(logInfo));
            }
            return new StoreBaseException(stringBuilder.toString(), ex);
        }
    }
}
