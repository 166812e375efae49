/*
 * Reports the outcome of an asynchronous cache write on a transaction. onCompleted hands the
 * transaction to the caller's success consumer. onError logs the task name and message, keeps the
 * throwable for getException and rolls the transaction back.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.AsyncResultCallback;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;
import java.util.function.Consumer;

public class AsyncResultCallBackWithException implements AsyncResultCallback {
    private final TransactionBI writeTxn;
    private final Consumer<TransactionBI> success;
    private final Consumer<TransactionBI> failed = TransactionBI::rollback;
    private final String taskName;
    /**
     * Stays empty until onError runs, so a caller can check it after the task ends to tell failure
     * from success.
     */
    private Optional<Throwable> exception = Optional.empty();

    public AsyncResultCallBackWithException(String taskName, TransactionBI writeTxn, Consumer<TransactionBI> success) {
        this.writeTxn = writeTxn;
        this.success = success;
        this.taskName = taskName;
    }

    public Optional<Throwable> getException() {
        return exception;
    }

    @Override
    public void onError(Throwable throwable) {
        FineLoggerFactory.getLogger().warn("cache task {} failed {}", taskName, throwable.getMessage());
        exception = Optional.of(throwable);
        failed.accept(writeTxn);
    }

    @Override
    public void onCompleted() {
        success.accept(writeTxn);
    }
}
