/*
 * Resizes a named pool in a dynamic service group from one thread to three. It also builds fixed
 * pools of one thread whose dynamic property carries counts above that size.
 */
package com.solberix.base.concurrent.dynamic;

import com.solberix.base.concurrent.DefaultThreadFactory;
import org.junit.jupiter.api.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Dynamic pools grow as well as shrink: a larger thread count raises the maximum before the core.
 */
class DynamicPoolResizeTest {

    @Test
    void groupEnlargesItsPools() {
        DynamicServiceGroup group = DynamicServiceGroup.create("resize-test", 1);
        group.createIfAbsent("a");
        try {
            group.setThreadSize(3);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) group.get("a");
            // A ThreadPoolExecutor rejects a core size above its current maximum, so reaching 3
            // for both requires the maximum to be raised first.
            assertEquals(3, pool.getCorePoolSize());
            assertEquals(3, pool.getMaximumPoolSize());
        } finally {
            // Destroying in finally removes the pool even when an assertion fails.
            group.destroyIfPresent("a");
        }
    }

    @Test
    void poolStartsAtAHighCountAboveItsThreads() {
        DynamicThreadProperty property = new DynamicThreadProperty("high-test", DynamicThreadProperty.DELAY_NULL, 3, 60, 1, false);
        ExecutorService pool = DynamicThreadPoolManager.newDynamicFixedThreadPool(1, new DefaultThreadFactory("high-test"), property);
        // These two tests pass as long as building the pool throws nothing.
        pool.shutdown();
    }

    @Test
    void poolStartsAtALowCountAboveItsThreads() {
        DynamicThreadProperty property = new DynamicThreadProperty("low-test", 60, 4, DynamicThreadProperty.DELAY_NULL, 3, true);
        ExecutorService pool = DynamicThreadPoolManager.newDynamicFixedThreadPool(1, new DefaultThreadFactory("low-test"), property);
        pool.shutdown();
    }
}
