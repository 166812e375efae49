/*
 * Wraps an already completed future in an AsyncInfoResult with a direct executor and registers a
 * callback. It checks that ok() returns true while onCompleted runs.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.report.common.util.concurrent.Futures;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.server.worker.WorkerMessage;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The completion callback of an async info result already sees the result as ok.
 */
public class AsyncInfoResultTest {

    @Test
    void resultIsOkInsideTheCompletionCallback() {
        // The future is already done and the direct executor runs work on the calling thread.
        // onCompleted can therefore run during setCallback, and the flag is read right after it
        // without waiting.
        AsyncInfoResult result = new AsyncInfoResult(Futures.immediateFuture(WorkerMessage.getDefaultInstance()), MoreExecutors.directExecutor());
        AtomicBoolean okOnCompleted = new AtomicBoolean();
        result.setCallback(new AsyncResultCallback() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
                // Kept in an AtomicBoolean because the anonymous class can only capture
                // effectively final locals.
                okOnCompleted.set(result.ok());
            }
        });
        assertTrue(okOnCompleted.get());
    }
}
