package com.solberix.spider.impl.observer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The remote ETL call's observer: a failed call hands its error to the waiting caller.
 */
class EtlResultObserverTest {

    @Test
    void errorIsStoredBeforeTheWaiterIsReleased() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Throwable> seenByWaiter = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1) {
            @Override
            public void countDown() {
                // what the waiter reads once it is released
                seenByWaiter.set(error.get());
                super.countDown();
            }
        };
        RuntimeException failure = new RuntimeException("server failed");
        new EtlResultObserver(latch, null, new AtomicReference<>(), error, null).onError(failure);
        assertSame(failure, seenByWaiter.get());
    }
}
