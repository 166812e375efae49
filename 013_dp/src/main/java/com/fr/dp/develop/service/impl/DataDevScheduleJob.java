/*
 * Quartz-fired job that runs every work of a data-development plan at its scheduled time. It reads
 * the schedule id from the job data map, loads the matching plan schedule, and cancels the Quartz
 * schedule when that plan schedule is gone or its time rule is switched off. Otherwise it looks up
 * each work of the plan in the catalog, skips works that are missing or unpublished, and starts
 * each remaining one through the instance service as a fixed-time trigger. A failure in one work
 * is logged, and the loop moves on to the next.
 */
package com.fr.dp.develop.service.impl;

import com.fr.cluster.core.ClusterNode;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.schedule.application.service.DPScheduleService;
import com.fr.dp.schedule.application.service.impl.DPScheduleServiceImpl;
import com.fr.dp.schedule.domian.entities.DPScheduleJob;
import com.fr.dp.schedule.time.TimeScheduleRule;
import com.fr.dp.start.FDLStartState;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
public class DataDevScheduleJob extends DPScheduleJob {
    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        // Firings that arrive before startup completes are dropped rather than retried, and the
        // schedule is left in place.
        if (!FDLStartState.INSTANCE.hasStarted()) {
            DPLogger.getLogger().error("FDL not started yet. Give up schedule job.");
            return;
        }
        ((LicenseStateService)DPServiceFactory.getService("devLicenseStateService", LicenseStateService.class)).checkSupport();
        String id = (String) jobExecutionContext
                .getJobDetail()
                .getJobDataMap()
                .get("id");
        PlanService planService = DPServiceFactory.getService(PlanService.class);
        DPScheduleService scheduleService = DPServiceFactory
                .getService(DPScheduleServiceImpl.class);
        // A missing plan schedule means the Quartz job is stale, so it is cancelled rather than
        // left to fire again.
        PlanScheduleEntity planScheduleEntity = planService.getPlanScheduleByScheduleId(id);
        if (planScheduleEntity == null) {
            DPLogger.getLogger().error("schedule id {} not exist, cancel time schedule", id);
            scheduleService.cancel(id);
            return;
        }
        // Assumes the plan schedule holds a time rule; any other rule type throws
        // ClassCastException here.
        TimeScheduleRule scheduleRule = (TimeScheduleRule)planScheduleEntity.getScheduleRule();
        if(!scheduleRule.isScheduleOpen()) {
            scheduleService.cancel(id);
            return;
        }
        String planId = planScheduleEntity.getPlanDetail().getId();
        List<WorkDetail> works = planService.getWorksByPlanId(planId);
        CatalogNodeService catalogNodeService = DPServiceFactory
                .getService("dataDevCatalogNodeService", CatalogNodeService.class);
        DataDevInstanceService instanceService = DPServiceFactory.getService(DataDevInstanceService.class);
        for (WorkDetail workDetail : works) {
            INode nodeById = catalogNodeService.findNodeById(workDetail.getId());
            // Missing or unpublished works are only logged and skipped; the plan and its schedule
            // stay unchanged.
            if (nodeById == null) {
                DPLogger.getLogger().error("task not exist, delete task-related plan");
                continue;
            }
            if (!nodeById.isPublished()) {
                DPLogger.getLogger().error("task not published, delete task-related plan");
                continue;
            }
            try {
                DPLogger.getLogger().info("[Data-Dev] schedule job start running {}", nodeById.getId() + nodeById.getName());
                Map<String, Object> params = new HashMap<>();
                // Passes the planned fire time in epoch milliseconds, not the actual start time,
                // so a late firing still reports its own slot.
                params.put("triggerTime", jobExecutionContext.getScheduledFireTime().getTime());
                instanceService.runWorkBook(workDetail.getId(), planId, DPTriggerMethod.FIX_TIME, params);
                DPLogger.getLogger().info("[Data-Dev] schedule job success {}", nodeById.getId() + nodeById.getName());
            } catch (Exception e) {
                if(nodeById != null) {
                    DPLogger.getLogger().info("[Data-Dev] schedule job failed {}", nodeById.getId() + nodeById.getName());
                }
                DPLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
