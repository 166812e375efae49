/*
 * Declares storage for lines between task groups, the edges from an upstream group to a downstream
 * one. Reads return either neighbour ids or full line entities in each direction. Deletes work by
 * line id, group, batch of groups or plan.
 */
package com.fr.dp.schedule.event.domain.repository;

import com.fr.dp.schedule.event.domain.entity.TaskGroupLineEntity;

import java.util.List;
import java.util.Set;

public interface TaskGroupLineRepository {

    /**
     * Returns only ids; getUpstreamTaskGroupLine gives the full line entities for the same
     * direction.
     */
    Set<String> getUpstreamTaskGroupIds(String groupId);

    Set<String> getDownstreamTaskGroupIds(String groupId);

    List<TaskGroupLineEntity> getUpstreamTaskGroupLine(String groupId);

    List<TaskGroupLineEntity> getDownstreamTaskGroupLine(String groupId);

    List<TaskGroupLineEntity> getAllTaskGroupLinesByPlanId(String planId);

    void addOrUpdateTaskGroupLine(TaskGroupLineEntity taskGroupLineEntity);

    void batchDeleteTaskLinesByTaskGroupIds(Set<String> taskGroupIds);

    void deleteByPlanId(String planId);

    void deleteByGroupId(String groupId);

    /**
     * Takes the line's own id, unlike deleteByGroupId, which takes a task group id.
     */
    void deleteById(String taskLineId);
}
