/*
 * Spring repository bean that backs EventScheduleQueue with a queue made by CollectionFactory
 * under a fixed name. offer and poll pass straight through to that queue, so ordering and sharing
 * depend on what the factory builds.
 */
package com.fr.dp.schedule.event.cache.queue.impl;

import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.schedule.event.cache.queue.EventScheduleQueue;
import com.fr.dp.schedule.event.cache.queue.TriggerEvent;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Queue;

@Repository("eventScheduleQueueImpl")
public class EventScheduleQueueImpl implements EventScheduleQueue {

    private final Queue<TriggerEvent> events;

    @Autowired
    public EventScheduleQueueImpl(CollectionFactory collectionFactory) {
        // The name is the class's simple name followed by "eventQueue" with no separator.
        this.events = collectionFactory.createQueue(EventScheduleQueueImpl.class.getSimpleName() + "eventQueue");
    }

    @Override
    public void offer(TriggerEvent event) {
        this.events.offer(event);
    }

    @Override
    public TriggerEvent poll() {
        // Per the Queue contract, poll returns null when no event is waiting.
        return this.events.poll();
    }

}
