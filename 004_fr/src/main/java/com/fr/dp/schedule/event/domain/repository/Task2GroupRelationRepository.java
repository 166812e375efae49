/*
 * Declares storage for links between tasks and their task groups, read from either side: task ids
 * for one group, the relation for one task, group ids for a set of tasks, and all stored task ids.
 * Deletes work per group or per batch of groups.
 */
package com.fr.dp.schedule.event.domain.repository;

import com.fr.dp.schedule.event.domain.entity.Task2GroupRelationEntity;

import java.util.List;
import java.util.Set;

public interface Task2GroupRelationRepository {

    Set<String> getTaskIds(String groupId);

    void add(Task2GroupRelationEntity task2GroupRelationEntity);

    List<Task2GroupRelationEntity> batchGetTask2GroupRelations(Set<String> taskGroupIds);

    void deleteByGroupId(String groupId);

    void batchDeleteByGroupIds(Set<String> groupIds);

    List<Task2GroupRelationEntity> getAllTask2GroupRelations();

    /**
     * The signature returns one relation, not a list, for a given task id.
     */
    Task2GroupRelationEntity getTask2GroupRelationByTaskId(String taskId);

    /**
     * Turns task ids into their group ids; because the result is a Set, several tasks in one group
     * give that group id once.
     */
    Set<String> getTaskGroupIdsByTaskIds(Set<String> taskIds);

    Set<String> getAllTaskIds();
}
