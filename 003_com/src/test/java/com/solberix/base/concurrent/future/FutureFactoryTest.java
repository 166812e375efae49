package com.solberix.base.concurrent.future;

import com.solberix.base.lambda.Action0;
import org.junit.jupiter.api.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A finally callback that throws still releases the task's lock, so waits until the end return. A
 * future handed out as a completable future completes its dependent stages.
 */
class FutureFactoryTest {

    private static void awaitEnd(Future<?> future) {
        try {
            future.get();
        } catch (RuntimeException ignored) {
            // the callback's failure
        }
    }

    @Test
    void throwingFinallyCallbackReleasesTheTaskLock() {
        Action0 failing = () -> {
            throw new IllegalStateException("callback");
        };
        Future<Void> run = FutureFactory.runAsync(() -> { }, null, failing);
        Future<Integer> supply = FutureFactory.supplyAsync(() -> 1, null, failing);
        awaitEnd(run);
        awaitEnd(supply);

        run.cancelUntilEnd(2, TimeUnit.SECONDS);
        supply.cancelUntilEnd(2, TimeUnit.SECONDS);
    }

    @Test
    void completableFutureRunsDependentStages() throws Exception {
        CompletableFuture<Integer> future = FutureFactory.supplyAsyncWithCompletableFuture(() -> 1, null);

        assertEquals(2, future.thenApply(v -> v + 1).get(2, TimeUnit.SECONDS));
    }
}
