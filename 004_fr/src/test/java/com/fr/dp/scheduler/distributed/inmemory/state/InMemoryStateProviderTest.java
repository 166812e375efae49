/*
 * Registers one listener that records every value it hears and throws on "e1", then pushes "e1"
 * and "e2" to the same queue key. Values are read from a blocking queue with a timeout, so the
 * test holds whether the listener runs on the pushing thread or on another one. The provider is
 * destroyed in a finally block.
 */
package com.fr.dp.scheduler.distributed.inmemory.state;

import com.fr.dp.scheduler.distributed.common.state.key.SchedulingQueueKey;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateListener;
import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;
import org.junit.jupiter.api.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Standalone state store: a listener that fails on one list push still hears the next one.
 */
class InMemoryStateProviderTest {

    @Test
    void failingListenerStillGetsLaterPushes() throws Exception {
        InMemoryStateProvider provider = new InMemoryStateProvider();
        // A thread-safe queue, since the listener may be called from a thread other than the
        // test's.
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        provider.registerListener(new CommonStateListener() {
            public void onListPush(LayeredKey key, String value) {
                heard.add(value);
                if (value.equals("e1")) {
                    throw new IllegalStateException("listener failed");
                }
            }
        });
        try {
            provider.pushList(SchedulingQueueKey.of("w1"), "e1");
            provider.pushList(SchedulingQueueKey.of("w1"), "e2");
            // poll returns null after 5 seconds if nothing arrived, so a missed push fails the
            // assertion instead of hanging. The two polls also check order.
            assertEquals("e1", heard.poll(5, TimeUnit.SECONDS));
            assertEquals("e2", heard.poll(5, TimeUnit.SECONDS));
        } finally {
            provider.destroy();
        }
    }
}
