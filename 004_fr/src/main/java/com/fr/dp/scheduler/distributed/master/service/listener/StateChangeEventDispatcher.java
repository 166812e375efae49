/*
 * Adds and removes ScheduleStateListener instances that receive schedule state changes.
 */
package com.fr.dp.scheduler.distributed.master.service.listener;

public interface StateChangeEventDispatcher {

    void registerStateChangeListener(ScheduleStateListener listener);

    void unregisterStateChangeListener(ScheduleStateListener listener);
}
