/*
 * Trigger event type that adds nothing to its base; only its class sets it apart.
 */
package com.fr.dp.schedule.event.cache.queue;

public class RealTimeTriggerEvent extends AbstractTriggerEvent {

    public RealTimeTriggerEvent(String taskGroupId) {
        super(taskGroupId);
    }
}
