/*
 * Declares one operation that tries to trigger a task from a TriggerEvent. Implementations may
 * throw any checked exception.
 */
package com.fr.dp.schedule.event.interfaces.service;

import com.fr.dp.schedule.event.cache.queue.TriggerEvent;

public interface EventScheduleTriggerService {

    /**
     * 尝试触发某个任务
     *
     * @param event 触发任务的事件
     */
    void tryTriggerTask(TriggerEvent event) throws Exception;
}
