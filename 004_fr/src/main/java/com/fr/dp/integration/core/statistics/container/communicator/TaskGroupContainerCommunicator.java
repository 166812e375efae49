/*
 * Gathers task statistics for one task group and forwards the group's Communication to the
 * job-level communicator. The group id is read from "core.container.taskGroup.id", and the
 * TaskGroupCollector is built for the superclass's jobId.
 */
package com.fr.dp.integration.core.statistics.container.communicator;

import com.fr.dp.integration.core.statistics.JobCommunicationCenter;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.collector.TaskGroupCollector;
import com.fr.dp.util.Configuration;

/**
 * 汇总各个task的Communication到TaskGroupCommunication
 *
 */
public class TaskGroupContainerCommunicator  extends AbsContainerCommunicator {

    private int taskGroupId;

    public TaskGroupContainerCommunicator(Configuration configuration) {
        super(configuration);
        super.setCollector(new TaskGroupCollector(jobId));
        taskGroupId = configuration.getInt("core.container.taskGroup.id");
    }


    @Override
    public void report( Communication taskGroupCommunication) {
        // Looks up the job's communicator through JobCommunicationCenter and passes the group
        // result under this group's id. The job view therefore depends on every task group
        // reporting with its own id.
        JobCommunicationCenter.get().getCommunicator(jobId).updateCommunication(taskGroupId, taskGroupCommunication);
    }
}
