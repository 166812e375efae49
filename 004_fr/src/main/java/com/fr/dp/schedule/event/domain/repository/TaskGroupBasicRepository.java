/*
 * Declares storage for task group basic records, each reached by group id or by plan id:
 * add-or-update, lookups for one group, a batch, a plan or all, and deletes by group, batch or
 * plan.
 */
package com.fr.dp.schedule.event.domain.repository;

import com.fr.dp.schedule.event.domain.entity.TaskGroupBasicEntity;

import java.util.List;
import java.util.Set;

/**
 * 任务组基本仓库
 *
 */
public interface TaskGroupBasicRepository {

    void addOrUpdate(TaskGroupBasicEntity taskGroupBasicEntity);

    void deleteByGroupId(String groupId);

    /**
     * Keyed on plan id, not group id, so it addresses the group records of a whole plan in one
     * call.
     */
    void deleteByPlanId(String planId);

    void batchDeleteByGroupIds(Set<String> groupIds);

    TaskGroupBasicEntity getTaskGroup(String groupId);

    List<TaskGroupBasicEntity> batchGetTaskGroups(Set<String> groupIds);

    Set<String> getTaskGroupIdsByPlanId(String planId);

    List<TaskGroupBasicEntity> getTaskGroupsByPlanIds(Set<String> planIds);

    List<TaskGroupBasicEntity> getTaskGroupsByPlanId(String planId);

    List<TaskGroupBasicEntity> getAllTaskGroups();
}
