/*
 * Declares the task group as a whole, handled as TaskGroupEntity: add-or-update, deletes by group,
 * batch or plan, and lookups by group, plan or task. Other queries go from task ids back to plan
 * ids, or list the group names and ids of one plan. getTaskGroupBasicEntity is the one method that
 * returns the basic form instead.
 */
package com.fr.dp.schedule.event.domain.repository;

import com.fr.dp.schedule.event.domain.entity.TaskGroupBasicEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupEntity;

import java.util.List;
import java.util.Set;

/**
 * 任务组仓库
 *
 */
public interface TaskGroupRepository {
    void addOrUpdateTaskGroup(TaskGroupEntity taskGroupEntity);

    void deleteTaskGroup(String groupId);

    void deleteTaskGroupByPlanId(String planId);

    void batchDeleteTaskGroups(Set<String> groupIds);

    /**
     * Task ids of one group; getAllTaskIds below covers every group.
     */
    Set<String> getTaskIds(String taskGroupId);

    TaskGroupEntity getTaskGroup(String taskGroupId);

    List<TaskGroupEntity> batchGetTaskGroups(Set<String> taskGroupIds);

    Set<String> getTaskGroupIdsByPlanId(String planId);

    List<TaskGroupEntity> getTaskGroupsByPlanIds(Set<String> planIds);

    List<TaskGroupEntity> getTaskGroupsByPlanId(String planId);

    Set<String> getAllTaskIds();

    List<TaskGroupEntity> getAllTaskGroups();

    /**
     * Reverse lookup from one task id to its group, returning a single entity.
     */
    TaskGroupEntity getTaskGroupByTaskId(String taskId);

    /**
     * Maps task ids to plan ids; being a Set, each plan id appears once however many given tasks
     * it holds.
     */
    Set<String> getPlanIdsWithContainsTaskIds(Set<String> taskIds);

    /**
     * Returns names, not ids; as a Set, groups sharing a name appear once.
     */
    Set<String> getAllTaskGroupNamesByPlanId(String planId);

    Set<String> getAllTaskGroupIdsByPlanId(String planId);

    TaskGroupBasicEntity getTaskGroupBasicEntity(String deleteTaskGroupId);

}
