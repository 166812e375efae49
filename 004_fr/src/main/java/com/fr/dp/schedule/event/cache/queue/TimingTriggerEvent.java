/*
 * Trigger event type that adds nothing to its base; only its class sets it apart.
 */
package com.fr.dp.schedule.event.cache.queue;

public class TimingTriggerEvent extends AbstractTriggerEvent {

    public TimingTriggerEvent(String taskGroupId) {
        super(taskGroupId);
    }
}
