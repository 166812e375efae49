/*
 * Serializable event that names, by ID, the task group it triggers.
 */
package com.fr.dp.schedule.event.cache.queue;

import java.io.Serializable;

public interface TriggerEvent extends Serializable {

    String getTaskGroupId();

}
