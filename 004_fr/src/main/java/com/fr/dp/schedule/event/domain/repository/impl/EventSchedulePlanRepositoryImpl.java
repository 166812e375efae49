/*
 * Combines the plan, task group and task group line repositories into one plan-level view of an
 * event schedule. Plan records come from EventSchedulePlanBasicRepository, groups of tasks from
 * TaskGroupRepository, and the links between groups from TaskGroupLineRepository. Most methods
 * delegate to one of these, while the overview and task-id methods join their results in memory.
 * Upstream and downstream lookups first resolve group ids through the lines, then load those
 * groups. Deletions call each repository in turn, so a plan or group and its dependents are
 * removed by one method.
 */
package com.fr.dp.schedule.event.domain.repository.impl;

import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanBasicEntity;
import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanOverviewEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupLineEntity;
import com.fr.dp.schedule.event.domain.repository.EventSchedulePlanBasicRepository;
import com.fr.dp.schedule.event.domain.repository.EventSchedulePlanRepository;
import com.fr.dp.schedule.event.domain.repository.TaskGroupLineRepository;
import com.fr.dp.schedule.event.domain.repository.TaskGroupRepository;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class EventSchedulePlanRepositoryImpl implements EventSchedulePlanRepository {

    /**
     * The three injected repositories are the only state this class holds.
     */
    @Autowired
    private TaskGroupLineRepository taskGroupLineRepository;

    @Autowired
    private TaskGroupRepository taskGroupRepository;

    @Autowired
    private EventSchedulePlanBasicRepository eventSchedulePlanBasicRepository;

    @Override
    public EventSchedulePlanBasicEntity getEventSchedulePlanBasic(String planId) {
        return eventSchedulePlanBasicRepository.getEventScheduleByPlanId(planId);
    }

    /**
     * Works in two steps: the lines give the ids of the groups upstream of groupId, then
     * batchGetTaskGroups loads those groups.
     */
    @Override
    public List<TaskGroupEntity> getUpstreamTaskGroups(String groupId) {
        Set<String> upstreamTaskGroupIds = taskGroupLineRepository.getUpstreamTaskGroupIds(groupId);
        return taskGroupRepository.batchGetTaskGroups(upstreamTaskGroupIds);
    }

    @Override
    public List<TaskGroupEntity> getDownstreamTaskGroups(String groupId) {
        Set<String> downstreamTaskGroupIds = taskGroupLineRepository.getDownstreamTaskGroupIds(groupId);
        return taskGroupRepository.batchGetTaskGroups(downstreamTaskGroupIds);
    }

    /**
     * Appends the upstream lines to the list returned for the downstream lines, so that list must
     * be modifiable. The result lists the downstream lines first, then the upstream ones.
     */
    @Override
    public List<TaskGroupLineEntity> getUpDownstreamTaskGroupLines(String groupId) {
        List<TaskGroupLineEntity> taskGroupLines = taskGroupLineRepository.getDownstreamTaskGroupLine(groupId);
        taskGroupLines.addAll(taskGroupLineRepository.getUpstreamTaskGroupLine(groupId));
        return taskGroupLines;
    }

    @Override
    public List<TaskGroupLineEntity> getUpstreamTaskGroupLines(String groupId) {
        return taskGroupLineRepository.getUpstreamTaskGroupLine(groupId);
    }

    @Override
    public List<TaskGroupLineEntity> getDownstreamTaskGroupLines(String groupId) {
        return taskGroupLineRepository.getDownstreamTaskGroupLine(groupId);
    }

    @Override
    public List<TaskGroupLineEntity> getTaskGroupLinesByPlanId(String planId) {
        return taskGroupLineRepository.getAllTaskGroupLinesByPlanId(planId);
    }

    @Override
    public void addOrUpdateTaskGroupLine(TaskGroupLineEntity taskGroupLineEntity) {
        taskGroupLineRepository.addOrUpdateTaskGroupLine(taskGroupLineEntity);
    }

    @Override
    public void deleteTaskGroupLine(String taskGroupLineId) {
        taskGroupLineRepository.deleteById(taskGroupLineId);
    }

    /**
     * Loads the requested plans and their task groups in two queries, then joins them in memory
     * through getEventScheduleOverviewEntities.
     */
    @Override
    public List<EventSchedulePlanOverviewEntity> getEventSchedulePlanOverviewEntitiesByPlanIds(Set<String> planIds) {
        List<EventSchedulePlanBasicEntity> eventSchedules = eventSchedulePlanBasicRepository.getEventScheduleByPlanIds(planIds);
        List<TaskGroupEntity> taskGroups = taskGroupRepository.getTaskGroupsByPlanIds(planIds);
        return getEventScheduleOverviewEntities(eventSchedules, taskGroups);
    }

    /**
     * Same join as the plan-id variant, but over every plan and every task group.
     */
    @Override
    public List<EventSchedulePlanOverviewEntity> getEventSchedulePlanOverviewEntities() {
        List<EventSchedulePlanBasicEntity> eventSchedules = eventSchedulePlanBasicRepository.getAllEventSchedule();
        List<TaskGroupEntity> taskGroups = taskGroupRepository.getAllTaskGroups();
        return getEventScheduleOverviewEntities(eventSchedules, taskGroups);
    }

    /**
     * Groups the task groups by planId, then, for each plan, unions the task ids of its groups
     * into a set, so a task listed in two groups of one plan counts once. Example: plan P with
     * groups {t1,t2} and {t2,t3} gives {t1,t2,t3}. A plan with no groups gets an empty set through
     * getOrDefault, and groups whose plan is not in eventSchedules are ignored. groupingBy throws
     * NullPointerException if any group has a null planId.
     */
    private List<EventSchedulePlanOverviewEntity> getEventScheduleOverviewEntities(List<EventSchedulePlanBasicEntity> eventSchedules, List<TaskGroupEntity> taskGroupEntities) {
        Map<String, List<TaskGroupEntity>> planIdToTaskGroups = taskGroupEntities.stream().collect(Collectors.groupingBy(e -> e.getPlanId(), Collectors.mapping(e -> e, Collectors.toList())));

        return eventSchedules.stream().map(e -> {
            Set<String> taskIds = planIdToTaskGroups.getOrDefault(e.getId(), new ArrayList<>()).stream().map(taskGroup -> taskGroup.getTaskIds()).flatMap(Collection::stream).collect(Collectors.toSet());
            return EventSchedulePlanOverviewEntity.of(e, taskIds);
        }).collect(Collectors.toList());
    }

    /**
     * Deletes the groups first, then the lines attached to those group ids.
     */
    @Override
    public void batchDeleteTaskGroups(Set<String> taskGroupIds) {
        taskGroupRepository.batchDeleteTaskGroups(taskGroupIds);
        taskGroupLineRepository.batchDeleteTaskLinesByTaskGroupIds(taskGroupIds);
    }

    /**
     * Removes, in this order, the plan record, its task groups and its lines, all keyed by plan
     * id. Each is a separate repository call.
     */
    @Override
    public void deletePlan(String planId) {
        eventSchedulePlanBasicRepository.deletePlan(planId);
        taskGroupRepository.deleteTaskGroupByPlanId(planId);
        taskGroupLineRepository.deleteByPlanId(planId);
    }

    @Override
    public void saveEventSchedulePlanBasic(EventSchedulePlanBasicEntity entity) {
        eventSchedulePlanBasicRepository.saveEventSchedule(entity);
    }

    /**
     * Resolves the task to its group, follows the lines to the downstream groups, and flattens
     * their task ids into one set. A task in no group yields an empty set, not null. Example: t1
     * in G1, with downstream groups holding {t4} and {t4,t5}, gives {t4,t5}.
     */
    @Override
    public Set<String> getDownstreamTaskIds(String taskId) {
        TaskGroupEntity taskGroupEntity = taskGroupRepository.getTaskGroupByTaskId(taskId);
        if (taskGroupEntity == null) {
            return new HashSet<>();
        }
        Set<String> downstreamTaskGroupIds = taskGroupLineRepository.getDownstreamTaskGroupIds(taskGroupEntity.getId());
        return taskGroupRepository.batchGetTaskGroups(downstreamTaskGroupIds).stream().map(e -> e.getTaskIds()).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    /**
     * Mirrors getDownstreamTaskIds using the upstream group ids, and also returns an empty set for
     * a task that is in no group.
     */
    @Override
    public Set<String> getUpstreamTaskIds(String taskId) {
        TaskGroupEntity taskGroupEntity = taskGroupRepository.getTaskGroupByTaskId(taskId);
        if (taskGroupEntity == null) {
            return new HashSet<>();
        }
        Set<String> upstreamTaskGroupIds = taskGroupLineRepository.getUpstreamTaskGroupIds(taskGroupEntity.getId());
        return taskGroupRepository.batchGetTaskGroups(upstreamTaskGroupIds).stream().map(e -> e.getTaskIds()).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    @Override
    public void addOrUpdateTaskGroup(TaskGroupEntity entity) {
        taskGroupRepository.addOrUpdateTaskGroup(entity);
    }

    /**
     * Deletes the group first, then every line attached to its id.
     */
    @Override
    public void deleteTaskGroupAndRelatedLine(String taskGroupId) {
        taskGroupRepository.deleteTaskGroup(taskGroupId);
        taskGroupLineRepository.deleteByGroupId(taskGroupId);
    }

    /**
     * Maps each plan id to its name. Collectors.toMap throws IllegalStateException on a duplicate
     * id and NullPointerException when a plan name is null.
     */
    @Override
    public Map<String, String> getAllPlanIdToNames() {
        return eventSchedulePlanBasicRepository.getAllEventSchedule().stream().collect(Collectors.toMap(EventSchedulePlanBasicEntity::getId, EventSchedulePlanBasicEntity::getName));
    }
}
