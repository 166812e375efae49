/*
 * Wraps one already finished future in a MultipleFuture and reads it back through both timed
 * getters with a 500 microsecond budget.
 */
package com.solberix.base.concurrent.future;

import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A budget used up by the last future still returns the results already collected.
 */
class MultipleFutureTest {

    private static MultipleFuture<Integer> doneFuture() {
        Future<Integer> one = FutureFactory.supplyAsync(() -> 1);
        // Waiting here makes the future done before the timed get, so only the handling of the
        // budget is under test.
        one.get();
        return new MultipleFuture<>(one);
    }

    @Test
    void getReturnsEveryResultWithinASubMillisecondBudget() {
        assertEquals(Collections.singletonList(1), doneFuture().get(500, TimeUnit.MICROSECONDS));
    }

    @Test
    void getUntilEndReturnsEveryResultWithinASubMillisecondBudget() {
        assertEquals(Collections.singletonList(1), doneFuture().getWithTimeoutUntilEnd(500, TimeUnit.MICROSECONDS));
    }
}
