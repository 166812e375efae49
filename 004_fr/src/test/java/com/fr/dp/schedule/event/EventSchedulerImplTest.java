/*
 * Each test wires the in-memory collection factory, the queue, the scheduler and a trigger service
 * lambda that records task group ids into a fresh Spring context. It then starts the scheduler and
 * polls the shared list until the expected triggers arrive or a five-second deadline passes. The
 * scheduler is stopped and the context closed before the assertion runs, so a hang shows up as a
 * wrong list rather than a blocked test.
 */
package com.fr.dp.schedule.event;

import com.fr.dp.schedule.event.cache.queue.AbstractTriggerEvent;
import com.fr.dp.schedule.event.cache.queue.EventScheduleQueue;
import com.fr.dp.schedule.event.cache.queue.TimingTriggerEvent;
import com.fr.dp.schedule.event.cache.queue.impl.EventScheduleQueueImpl;
import com.fr.dp.schedule.event.interfaces.service.EventScheduleTriggerService;
import com.fr.dp.scheduler.distributed.inmemory.utils.InMemoryCollectionFactory;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Event-plan firing: timing events queued by the Quartz job are drained in order by the
 * "Event-Schedule-Thread" and handed to the trigger service; a failing trigger does not stop the
 * ones after it. Queue and scheduler are wired as in standalone mode.
 */
class EventSchedulerImplTest {

    @Test
    void queuedEventsAreTriggeredInOrderEvenAfterAFailure() throws Exception {
        // The list is synchronized because the scheduler's thread adds to it while the test thread
        // reads its size.
        List<String> triggered = Collections.synchronizedList(new ArrayList<>());
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(InMemoryCollectionFactory.class);
        spring.registerBean(EventScheduleQueueImpl.class);
        // The trigger service records every id before throwing for bad, so the failed trigger
        // still appears in the list.
        spring.registerBean(EventScheduleTriggerService.class, () -> event -> {
            String id = ((AbstractTriggerEvent) event).getTaskGroupId();
            triggered.add(id);
            if ("bad".equals(id)) {
                throw new IllegalStateException("trigger failed");
            }
        });
        spring.registerBean(EventSchedulerImpl.class);
        spring.refresh();

        EventScheduleQueue queue = spring.getBean(EventScheduleQueue.class);
        EventSchedulerImpl scheduler = spring.getBean(EventSchedulerImpl.class);
        // Both events are queued before start, so draining begins with them already present in
        // offer order.
        queue.offer(new TimingTriggerEvent("g1"));
        queue.offer(new TimingTriggerEvent("bad"));
        scheduler.start();
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // Waits in 20 ms steps until both queued events have been triggered or the deadline
            // passes.
            while (triggered.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            // g2 is offered only after the first wait, so seeing it triggered shows the failure on
            // bad did not stop the draining thread.
            queue.offer(new TimingTriggerEvent("g2"));
            // This wait shares the same deadline as the first, so both together are bounded by
            // five seconds.
            while (triggered.size() < 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        } finally {
            // stop runs before close in finally, so the draining thread is ended even if a wait
            // throws.
            scheduler.stop();
            spring.close();
        }
        // The order g1, bad, g2 shows events are triggered in the order they were offered.
        assertEquals(Arrays.asList("g1", "bad", "g2"), triggered);
    }

    @Test
    void startsAgainAfterAStop() throws Exception {
        List<String> triggered = Collections.synchronizedList(new ArrayList<>());
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(InMemoryCollectionFactory.class);
        spring.registerBean(EventScheduleQueueImpl.class);
        spring.registerBean(EventScheduleTriggerService.class, () -> event -> triggered.add(((AbstractTriggerEvent) event).getTaskGroupId()));
        spring.registerBean(EventSchedulerImpl.class);
        spring.refresh();

        EventSchedulerImpl scheduler = spring.getBean(EventSchedulerImpl.class);
        // The scheduler is started and stopped once first; the second start below must bring
        // draining back.
        scheduler.start();
        scheduler.stop();
        try {
            scheduler.start();
            // The event is offered after the restart, so only the restarted scheduler can trigger
            // it.
            spring.getBean(EventScheduleQueue.class).offer(new TimingTriggerEvent("g1"));
            long deadline = System.currentTimeMillis() + 5000;
            while (triggered.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        } finally {
            scheduler.stop();
            spring.close();
        }
        // Exactly one entry: g1 is triggered once, and the first start and stop triggered nothing.
        assertEquals(Arrays.asList("g1"), triggered);
    }
}
