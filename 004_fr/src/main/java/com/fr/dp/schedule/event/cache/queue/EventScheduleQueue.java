package com.fr.dp.schedule.event.cache.queue;

/**
 * Puts trigger events in with offer and takes them out with poll.
 */
public interface EventScheduleQueue {

    void offer(TriggerEvent event);

    TriggerEvent poll();

}
