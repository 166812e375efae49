/*
 * Computes schedule statistics for data-development tasks from plan definitions and latest
 * execution records. getScheduleSummary counts how many of the given tasks appear in any plan.
 * getTaskSummaryByTime fetches execution records inside a time window and hands them to
 * doGetTaskSummary, which fills totals, the in-schedule count and counts per last status.
 * taskInSchedule is the shared rule used by both the summary and taskInScheduleTime: a task counts
 * as scheduled when any of its time rules is open and has no end time or an end time still in the
 * future.
 */
package com.fr.dp.devwork.schedule.application.services.impl;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.TaskSummaryEntity;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.schedule.application.services.DataDevScheduleService;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.schedule.application.service.DPScheduleService;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.schedule.time.TimeScheduleEntity;
import com.fr.dp.schedule.time.TimeScheduleRule;
import com.fr.stable.query.restriction.impl.GtRestriction;
import com.fr.stable.query.restriction.impl.LtRestriction;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class DataDevScheduleServiceImpl implements DataDevScheduleService {

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    private PlanService planService;


    @Autowired
    private WorkLastExecRecordDAO workLastExecRecordDAO;

    @Autowired
    @Qualifier("DPScheduleServiceImpl")
    private DPScheduleService fineScheduleService;

    @Override
    public int getScheduleSummary(List<INode> nodes) {
        // A set is used so each task is counted once, e.g. ids {a, b} against plan works a, a, c
        // gives 1.
        Set<String> ids = nodes.stream().map(INode::getId).collect(Collectors.toSet());
        // This local variable from DPServiceFactory shadows the injected planService field.
        PlanService planService = DPServiceFactory.getService(PlanService.class);
        return planService.getAllPlanWorks().stream()
                .filter(e -> ids.contains(e.getWorkDetail().getId()))
                .map(e -> e.getWorkDetail().getId())
                .collect(Collectors.toSet()).size();
    }

    @Override
    public TaskSummaryEntity getTaskSummaryByTime(List<EntityNode> allTasks, long startTime, long endTime) {
        // Both bounds are strict: records must start after startTime and finish before endTime.
        return doGetTaskSummary(allTasks,
                workLastExecRecordDAO.getLatestTaskRecords(
                        null,
                        new GtRestriction("startTime", startTime),
                        new LtRestriction("finishTime", endTime)
                )
        );
    }


    /**
     * taskAmount is the node count. Collectors.toMap throws IllegalStateException if two nodes
     * share an id, and it issues one plan query per node.
     */
    public TaskSummaryEntity doGetTaskSummary(List<EntityNode> entityNodes, Collection<WorkExecRecordEntity> latestGroupByTask) {
        TaskSummaryEntity summaryEntity = new TaskSummaryEntity();
        summaryEntity.setTaskAmount(entityNodes.size());
        PlanService planService = DPServiceFactory.getService(PlanService.class);
        //工作id 到 调度规则的映射
        Map<String, List<ScheduleRule>> workToSchedules = entityNodes.stream().collect(Collectors.toMap(
                entityNode -> entityNode.getId(),
                entityNode -> {
                    List<PlanScheduleEntity> planScheduleEntities = planService.getTimePlanScheduleByWorkId(entityNode.getId());
                    return planScheduleEntities.stream().map(p -> p.getScheduleRule()).collect(Collectors.toList());
                })
        );
        //待调度
        summaryEntity.setInScheduleAmount((int) entityNodes.stream().filter(node -> taskInSchedule(workToSchedules.get(node.getId()))).count());
        // Records whose task id is not in this list are ignored by every status count below. The
        // counts are over records, not distinct tasks.
        List<String> allTaskIds = entityNodes.stream().map(AbstractNode::getId).collect(Collectors.toList());
        summaryEntity.setLastSuccessAmount((int) latestGroupByTask.stream().filter(k -> k.getTaskStatus().equals(ExecuteTaskStatus.SUCCESS)).filter(k -> allTaskIds.contains(k.getTaskId())).count());
        summaryEntity.setLastFailAmount((int) latestGroupByTask.stream().filter(k -> ExecuteTaskStatus.failedState().contains(k.getTaskStatus())).filter(k -> allTaskIds.contains(k.getTaskId())).count());
        summaryEntity.setLastInvalidAmount((int) latestGroupByTask.stream().filter(k -> k.getTaskStatus().equals(ExecuteTaskStatus.INVALID)).filter(k -> allTaskIds.contains(k.getTaskId())).count());
        summaryEntity.setRunningAmount((int) latestGroupByTask.stream().filter(k -> ExecuteTaskStatus.runningState().contains(k.getTaskStatus())).filter(k -> allTaskIds.contains(k.getTaskId())).count());
        return summaryEntity;
    }

    @Override
    public boolean taskInScheduleTime(String taskId) {
        // Unlike the summary path, this uses the injected planService.
        List<PlanScheduleEntity> planScheduleEntities = planService.getTimePlanScheduleByWorkId(taskId);
        return taskInSchedule(planScheduleEntities.stream().map(p -> p.getScheduleRule()).collect(Collectors.toList()));
    }

    /**
     * Returns false for an empty list. Rules of any type other than TIME never match.
     */
    private boolean taskInSchedule(List<ScheduleRule> scheduleRules) {
        return scheduleRules.stream().anyMatch(
                scheduleRule -> {
                    if (scheduleRule.getType() != ScheduleType.TIME) {
                        return false;
                    }
                    // The cast holds because non-TIME rules returned above.
                    TimeScheduleEntity entity = TimeScheduleEntity.of((TimeScheduleRule) scheduleRule);

                    //未开启 待调度的为false
                    if (!entity.isScheduleOpen()) {
                        return false;
                    }

                    TimeEntity endTimeEntity = entity.calEndTime();
                    //设定了结束时间时，未超过结束时间才算待调度
                    if (endTimeEntity != null) {
                        // Compared against the current clock, so the same rule stops counting once
                        // its end time passes, e.g. an end one minute ago gives false.
                        return endTimeEntity.toCalendar().getTimeInMillis() > System.currentTimeMillis();
                    }
                    //未设定结束时间
                    return true;
                }
        );

    }
}
