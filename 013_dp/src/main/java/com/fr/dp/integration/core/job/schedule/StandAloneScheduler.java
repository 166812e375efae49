/*
 * Builds the runners that execute task groups inside the current process. Each task configuration
 * becomes a TaskGroupContainer that receives the scheduler's lock, condition and log listener and
 * is wrapped in a TaskGroupContainerRunner; the work is queued on the shared TaskGroupPool.
 */
package com.fr.dp.integration.core.job.schedule;

import com.fr.dp.execute.BasePool;
import com.fr.dp.integration.core.execute.TaskGroupPool;
import com.fr.dp.integration.core.job.scheduler.ProcessInnerScheduler;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.core.taskgroup.TaskGroupContainer;
import com.fr.dp.integration.core.taskgroup.runner.GroupRunner;
import com.fr.dp.integration.core.taskgroup.runner.TaskGroupContainerRunner;
import com.fr.dp.util.Configuration;

public class StandAloneScheduler extends ProcessInnerScheduler {


    public StandAloneScheduler(AbsContainerCommunicator containerCommunicator) {
        super(containerCommunicator);
    }

    @Override
    protected GroupRunner newGroupRunner(Configuration taskConfig) {
        TaskGroupContainer taskGroupContainer = new TaskGroupContainer(taskConfig);
        // Every container receives the same lock and condition objects inherited from the
        // superclass, so all containers of this scheduler coordinate through them.
        taskGroupContainer.setCondition(lock, condition);
        taskGroupContainer.setLogChangeListener(getLogChangeListener());
        return new TaskGroupContainerRunner(taskGroupContainer);
    }

    @Override
    protected BasePool getPool() {
        return TaskGroupPool.get();
    }

    @Override
    protected boolean isJobKilling(Long jobId) {
        // This always returns false, so the superclass never sees a job as being killed through
        // this check.
        return false;
    }
}
