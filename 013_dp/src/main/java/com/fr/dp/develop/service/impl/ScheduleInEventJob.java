/*
 * Quartz-fired job for a timed task group of an event-driven plan. After the startup and license
 * checks, it resolves the task group from the job's id. A missing group cancels its own schedule,
 * and a plan whose status is not OPEN cancels the schedules of all its task groups. An open plan
 * enqueues a TimingTriggerEvent for the group when scheduling is available.
 */
package com.fr.dp.develop.service.impl;

import com.fr.cluster.core.ClusterNode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.context.SpringContext;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.application.service.impl.ScheduleInEventService;
import com.fr.dp.schedule.domian.entities.DPScheduleJob;
import com.fr.dp.schedule.event.cache.queue.EventScheduleQueue;
import com.fr.dp.schedule.event.cache.queue.TimingTriggerEvent;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanBasicDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupBasicDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.start.FDLStartState;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.Set;

@Component
public class ScheduleInEventJob extends DPScheduleJob {

    @Autowired
    private EventScheduleQueue queue;
    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        if (!FDLStartState.INSTANCE.hasStarted()) {
            DPLogger.getLogger().error("FDL not started yet. Give up schedule job.");
            return;
        }
        // Here the job data id is a task group id, not a plan id.
        String taskGroupId = (String) jobExecutionContext
                .getJobDetail()
                .getJobDataMap()
                .get("id");
        ((LicenseStateService)DPServiceFactory.getService("devLicenseStateService", LicenseStateService.class)).checkSupport();
        EventSchedulePlanService eventSchedulePlanService = DPServiceFactory.getService(EventSchedulePlanService.class);
        TaskGroupBasicDTO taskGroup = eventSchedulePlanService.getTaskGroupBasicDTO(taskGroupId);
        ScheduleInEventService scheduleInEventService = DPServiceFactory.getService(ScheduleInEventService.class);
        if (taskGroup == null) {
            scheduleInEventService.cancel(taskGroupId);
            return;
        }
        String planId = taskGroup.getPlanId();
        EventSchedulePlanBasicDTO eventScheduleBasic = eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(planId);
        // Closing the plan stops all of its task groups at once, not only the one that fired.
        if (eventScheduleBasic.getStatus() != ScheduleStatus.OPEN) {
            Set<String> taskGroupIds = eventSchedulePlanService.getAllTaskGroupIdsByPlanId(planId);
            taskGroupIds.forEach(scheduleInEventService::cancel);
        } else if (eventSchedulePlanService.isScheduleAvailable()) {
            // Fetches the queue from the Spring context on each firing and offers an event keyed
            // only by the task group id.
            SpringContext.getBean(EventScheduleQueue.class)
                    .offer(new TimingTriggerEvent(taskGroupId));
        }
    }
}
