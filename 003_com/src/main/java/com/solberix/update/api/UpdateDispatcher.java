package com.solberix.update.api;

import com.solberix.update.core.api.bo.TaskInfoBO;
import com.solberix.update.schedule.meta.TriggerInfo;

import java.util.List;

/**
 * Runs committed table update tasks.
 */
public interface UpdateDispatcher {

    /**
     * Commits the tasks as one update started by the trigger on behalf of the user.
     */
    void commit(TriggerInfo triggerInfo, List<TaskInfoBO> tasks, String userId, String userName);
}
