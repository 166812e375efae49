/*
 * Decides whether finished upstream task groups of an event schedule plan should start their
 * downstream groups, and runs the tasks of each group that qualifies. tryTriggerTask is the entry
 * point: it drops events when scheduling is off or the plan is not OPEN, and sends timing events
 * to timingTrigger. Otherwise it walks the downstream groups that are not time-judged. Both paths
 * meet in triggerDownstreamTaskGroup, which gathers the latest execution records of every upstream
 * task and tests them in canBeTriggered. If they pass, it stamps the records with the downstream
 * group id and runs each task as an EVENT run, and that stamped trigger list is what later calls
 * read to enforce once-only triggering.
 */
package com.fr.dp.devwork.schedule.application.services.impl;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.condition.executor.value.FieldExecutorCondition;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.application.services.WorkExecRecordService;
import com.fr.dp.devwork.instance.domain.entities.WorkExecRecordTriggerEntity;
import com.fr.dp.devwork.instance.domain.repositories.WorkExecRecordTriggerRepository;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.application.service.DPScheduleService;
import com.fr.dp.schedule.event.TaskCallCyclicChecker;
import com.fr.dp.schedule.event.TaskGroupTrigger;
import com.fr.dp.schedule.event.cache.queue.TimingTriggerEvent;
import com.fr.dp.schedule.event.cache.queue.TriggerEvent;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.schedule.event.interfaces.service.EventScheduleTriggerService;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Service
public class EventScheduleTriggerServiceImpl implements EventScheduleTriggerService {

    @Autowired
    private PlanService planService;

    @Autowired
    private DataDevInstanceService instanceService;

    @Autowired
    private WorkExecRecordService workExecRecordService;

    @Autowired
    private WorkExecRecordTriggerRepository workExecRecordTriggerRepository;

    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    @Qualifier("scheduleInEventService")
    private DPScheduleService dpScheduleService;

    @Override
    public void tryTriggerTask(TriggerEvent event) throws Exception {
        String currentGroupId = event.getTaskGroupId();
        // Checked first so that events for a closed plan or a disabled scheduler neither run tasks
        // nor change a timing group's trigger type.
        if (!isScheduleAvailable(currentGroupId)) {
            return;
        }

        // A timing event names the group to fire itself, not a finished upstream group, so it
        // skips the downstream lookup.
        if (event instanceof TimingTriggerEvent) {
            timingTrigger(event);
            return;
        }

        //处于完成状态的任务组的下游
        List<TaskGroupDTO> downstreamTaskGroups = eventSchedulePlanService.getDownstreamTaskGroups(currentGroupId);
        if (CollectionUtils.isEmpty(downstreamTaskGroups)) {
            DPLogger.getLogger().debug(String.format("downstreamTaskGroups is empty, currentGroupId is %s", currentGroupId));
            return;
        }
        // The plan name is read once from the first downstream group's plan and is used only in
        // the log lines for every group in the loop.
        String planName = eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(downstreamTaskGroups.get(0).getPlanId()).getName();
        for (TaskGroupDTO downstreamTaskGroup : downstreamTaskGroups) {
            TaskGroupTrigger judgement = downstreamTaskGroup.getJudgement();
            // Time-judged groups are skipped here; they start when their own timing event arrives
            // and passes through timingTrigger.
            if (judgement.isTimeJudge()) {
                continue;
            }
            triggerDownstreamTaskGroup(downstreamTaskGroup, planName);
        }
    }

    private boolean isScheduleAvailable(String taskGroupId) {
        // The plan lookup runs only when the scheduler as a whole is available, because && stops
        // at the first false.
        return eventSchedulePlanService.isScheduleAvailable()
                && ScheduleStatus.OPEN == eventSchedulePlanService.getEventSchedulePlanBasicByTaskGroupId(taskGroupId).getStatus();
    }

    /**
     * A null or empty set gives false, so a group with zero or one upstream task skips the
     * condition check in canBeTriggered.
     */
    private boolean moreThanOneUpstreamTask(Set<String> upstreamTaskIds) {
        return CollectionUtils.isNotEmpty(upstreamTaskIds) && upstreamTaskIds.size() > 1;
    }

    /**
     * Applies three checks in order, returns false at the first failure and logs why at debug
     * level. Example: upstream tasks {a, b} with a record only for a fail the first check. With
     * records for both and the once flag set, any record whose trigger list already holds this
     * group fails the second. The condition is evaluated only when there are two or more upstream
     * tasks.
     */
    private boolean canBeTriggered(TaskGroupTrigger judgement, List<WorkExecRecordTriggerEntity> workExecuteRecordTriggers, Set<String> upstreamTaskIds, String downstreamGroupId) {
        //是否存在未完成的上游任务组(上游任务全部存在执行记录)
        if (!workExecuteRecordTriggers.stream().map(WorkExecRecordTriggerEntity::getTaskId).collect(Collectors.toSet()).containsAll(upstreamTaskIds)) {
            DPLogger.getLogger().debug(String.format("exist upstream task without finish or complete record, downstream task group id:%s", downstreamGroupId));
            return false;
        }
        //只触发一次（上游记录已触发过该下游任务组则不再触发）
        if (judgement.isOnce() && workExecuteRecordTriggers.stream().anyMatch(e -> e.getTaskGroupIdList().contains(downstreamGroupId))) {
            DPLogger.getLogger().debug(String.format("exist upstream task with having triggered downstream task group, downstream task group id:%s", downstreamGroupId));
            return false;
        }
        //不满足触发条件，且存在多个上游任务
        if (moreThanOneUpstreamTask(upstreamTaskIds) && !isSatisfied(judgement.getCondition(), workExecuteRecordTriggers)) {
            DPLogger.getLogger().debug(String.format("downstream task group do not meet trigger condition, downstream task group id:%s", downstreamGroupId));
            return false;
        }

        return true;
    }


    /**
     * Fires the event's own group through the same path as realtime triggering. A group with no
     * upstream groups has nothing to wait for, so instead of running it, its timer is cancelled
     * and its trigger type is saved as REALTIME under the first admin user.
     */
    private void timingTrigger(TriggerEvent event) {
        TaskGroupDTO taskGroup = eventSchedulePlanService.getTaskGroupDTO(event.getTaskGroupId());
        String planName = eventSchedulePlanService.getEventSchedulePlanBasicByPlanId(taskGroup.getPlanId()).getName();
        List<TaskGroupDTO> upstreamTaskGroups = eventSchedulePlanService.getUpstreamTaskGroups(taskGroup.getId());
        if (upstreamTaskGroups.isEmpty()) {
            //清除定时器
            dpScheduleService.cancel(taskGroup.getId());
            //把定时触发任务组修改为实时触发
            taskGroup.getJudgement().setType("REALTIME");
            eventSchedulePlanService.batchSaveTaskGroups(AuthUtils.getFirstAdminUserId(), Arrays.asList(taskGroup));
            return;
        }
        triggerDownstreamTaskGroup(taskGroup, planName);
    }

    private void triggerDownstreamTaskGroup(TaskGroupDTO downstreamTaskGroup, String planName) {
        TaskGroupTrigger judgement = downstreamTaskGroup.getJudgement();
        String downstreamGroupId = downstreamTaskGroup.getId();
        List<TaskGroupDTO> upstreamTaskGroups = eventSchedulePlanService.getUpstreamTaskGroups(downstreamGroupId);
        // Tasks whose catalog node no longer exists are dropped, so a deleted upstream task does
        // not keep the group from being triggered.
        Set<String> upstreamTaskIds = upstreamTaskGroups.stream().flatMap(e -> e.getTasks().stream()).filter(catalogNodeService::existNode).collect(Collectors.toSet());
        List<WorkExecRecordTriggerEntity> workExecuteRecordTriggers = getWorkExecuteRecordTriggers(judgement, upstreamTaskIds);
        if (!canBeTriggered(judgement, workExecuteRecordTriggers, upstreamTaskIds, downstreamGroupId)) {
            return;
        }

        //更新TRIGGER_LIST
        Set<String> executeIds = workExecuteRecordTriggers.stream().map(WorkExecRecordTriggerEntity::getId).collect(Collectors.toSet());
        workExecRecordTriggerRepository.updateTriggerList(executeIds, downstreamGroupId);

        //执行下游任务组中的任务
        DPLogger.getLogger().info(String.format("taskGroup %s start to be triggered, event schedule plan is %s",
                downstreamTaskGroup.getName(), planName));
        for (String taskId : downstreamTaskGroup.getTasks()) {
            // A task that is part of a call cycle is skipped so that it does not start itself
            // again through the chain.
            if (TaskCallCyclicChecker.isCallCyclic(taskId, new HashSet<String>())) {
                //存在循环调用
                continue;
            }
            // Each task runs inside its own catch of Throwable, so an error thrown by one run is
            // logged and the loop goes on to the next task.
            try {
                INode nodeById = this.catalogNodeService.findNodeById(taskId);
                // A missing or unpublished task returns from the method, so tasks listed after it
                // in the group are not run and the end log line is not written.
                if (nodeById == null) {
                    DPLogger.getLogger().error("task {} not exist", taskId);
                    return;
                } else {
                    if (nodeById.isPublished()) {
                        instanceService.runWorkBook(taskId, downstreamTaskGroup.getPlanId(), DPTriggerMethod.EVENT, Collections.emptyMap());
                    } else {
                        DPLogger.getLogger().error("task {} not published", taskId);
                        return;
                    }
                }
            } catch (Throwable e) {
                DPLogger.getLogger().error("event schedule error, cause: " + e.getMessage(), e);
            }
        }

        DPLogger.getLogger().info(String.format("taskGroup %s end to be triggered, event schedule plan is %s",
                downstreamTaskGroup.getName(), planName));
    }

    /**
     * A status of exactly "SUCCESS" compares against each task's last successful run; any other
     * value, null included, uses the last finished run whatever its outcome.
     */
    private List<WorkExecRecordTriggerEntity> getWorkExecuteRecordTriggers(TaskGroupTrigger judgement, Set<String> taskIds) {
        return "SUCCESS".equals(judgement.getStatus()) ?
                workExecRecordTriggerRepository.batchGetLastSuccessRecords(taskIds) :
                workExecRecordTriggerRepository.batchGetLastFinishRecords(taskIds);
    }


    /**
     * Returns true only when every record meets the condition, and true for an empty list. For
     * each record, a fresh condition is built from the entity. Its field conditions are then given
     * the record's last modified time, formatted by TimeUtil, under the key taskFinishTime.
     */
    private boolean isSatisfied(DPConditionEntity conditionEntity, List<WorkExecRecordTriggerEntity> entities) {
        return !entities.stream().anyMatch((e) -> {
            Map<String, String> fieldValue = new HashMap<>();
            fieldValue.put("taskFinishTime", TimeUtil.format(e.getLastModifiedTime()));
            DPExecutorCondition condition = ConditionConfCreator.buildExecutorCondition(conditionEntity);
            List<FieldExecutorCondition> conditionValue = condition.getConditionValue(FieldExecutorCondition.class);
            conditionValue.forEach(v -> v.calculationValue(fieldValue));
            return !condition.satisfied();
        });
    }

}
