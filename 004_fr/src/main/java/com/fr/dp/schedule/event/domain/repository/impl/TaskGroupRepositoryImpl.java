/*
 * Assembles task groups from two stores: basic group records in TaskGroupBasicRepository and
 * task-to-group relation rows in Task2GroupRelationRepository. Reads load the basic records and
 * then the relations, and getTaskGroupEntities joins them by group id into TaskGroupEntity
 * objects. Saving writes the basic record first and then replaces the group's relation rows.
 * Deletes act on both stores so that relations are not left behind for removed groups.
 */
package com.fr.dp.schedule.event.domain.repository.impl;

import com.fr.dp.schedule.event.domain.entity.Task2GroupRelationEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupBasicEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupEntity;
import com.fr.dp.schedule.event.domain.repository.Task2GroupRelationRepository;
import com.fr.dp.schedule.event.domain.repository.TaskGroupBasicRepository;
import com.fr.dp.schedule.event.domain.repository.TaskGroupRepository;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class TaskGroupRepositoryImpl implements TaskGroupRepository {

    /**
     * Holds a group's own record (id, name, plan id); task membership is not stored here.
     */
    @Autowired
    private TaskGroupBasicRepository taskGroupBasicRepository;

    /**
     * Holds membership rows, one per pair of task id and group id.
     */
    @Autowired
    private Task2GroupRelationRepository task2GroupRelationRepository;

    @Override
    public void addOrUpdateTaskGroup(TaskGroupEntity entity) {
        // Saves the basic record, then rebuilds the membership rows from the entity's task ids.
        taskGroupBasicRepository.addOrUpdate(entity.toTaskGroupBasicEntity(entity));
        addOrUpdateTask2GroupRelation(entity);
    }

    private void addOrUpdateTask2GroupRelation(TaskGroupEntity entity) {
        // Delete-then-add makes the stored membership equal entity.getTaskIds() exactly. With
        // stored {t1, t2} and entity {t2, t3}, both old rows go and t2 and t3 are added. Without
        // the delete, t1 would stay linked to the group.
        task2GroupRelationRepository.deleteByGroupId(entity.getId());
        entity.getTaskIds().stream()
                .map(taskId -> new Task2GroupRelationEntity(taskId, entity.getId()))
                .forEach(task2GroupRelationRepository::add);
    }

    @Override
    public void deleteTaskGroup(String taskGroupId) {
        // Removes the group record and its membership rows, so tasks no longer point at a deleted
        // group.
        taskGroupBasicRepository.deleteByGroupId(taskGroupId);
        task2GroupRelationRepository.deleteByGroupId(taskGroupId);
    }

    @Override
    public void deleteTaskGroupByPlanId(String planId) {
        // The group ids must be read before deleteByPlanId. Once the basic records are gone, the
        // plan's groups can no longer be found, and their membership rows would be left behind.
        Set<String> taskGroupIds = taskGroupBasicRepository.getTaskGroupIdsByPlanId(planId);
        taskGroupBasicRepository.deleteByPlanId(planId);
        task2GroupRelationRepository.batchDeleteByGroupIds(taskGroupIds);
    }

    @Override
    public void batchDeleteTaskGroups(Set<String> taskGroupIds) {
        taskGroupBasicRepository.batchDeleteByGroupIds(taskGroupIds);
        task2GroupRelationRepository.batchDeleteByGroupIds(taskGroupIds);
    }

    @Override
    public Set<String> getTaskIds(String taskGroupId) {
        return task2GroupRelationRepository.getTaskIds(taskGroupId);
    }

    @Override
    public TaskGroupEntity getTaskGroup(String taskGroupId) {
        TaskGroupBasicEntity taskGroup = taskGroupBasicRepository.getTaskGroup(taskGroupId);
        // When there is no basic record, the result is null and the relations are not queried.
        if (taskGroup == null) {
            return null;
        }
        Set<String> taskIds = task2GroupRelationRepository.getTaskIds(taskGroupId);
        return TaskGroupEntity.of(taskGroup, taskIds);
    }

    @Override
    public List<TaskGroupEntity> batchGetTaskGroups(Set<String> taskGroupIds) {
        // Ids with no basic record are absent from the result, because the join iterates only over
        // the basic records.
        List<TaskGroupBasicEntity> taskGroupBasicEntities = taskGroupBasicRepository.batchGetTaskGroups(taskGroupIds);
        List<Task2GroupRelationEntity> task2GroupRelationEntities = task2GroupRelationRepository.batchGetTask2GroupRelations(taskGroupIds);
        return getTaskGroupEntities(taskGroupBasicEntities, task2GroupRelationEntities);
    }

    @Override
    public Set<String> getAllTaskIds() {
        return task2GroupRelationRepository.getAllTaskIds();
    }

    @Override
    public Set<String> getTaskGroupIdsByPlanId(String planId) {
        return taskGroupBasicRepository.getTaskGroupIdsByPlanId(planId);
    }

    @Override
    public List<TaskGroupEntity> getTaskGroupsByPlanIds(Set<String> planIds) {
        // The relations are fetched only for the group ids that actually came back for these
        // plans.
        List<TaskGroupBasicEntity> taskGroups = taskGroupBasicRepository.getTaskGroupsByPlanIds(planIds);
        Set<String> taskGroupIds = taskGroups.stream()
                .map(TaskGroupBasicEntity::getId).collect(Collectors.toSet());
        // 组没有任何任务，显示的时候就没有任何任务
        List<Task2GroupRelationEntity> task2GroupRelations = task2GroupRelationRepository.batchGetTask2GroupRelations(taskGroupIds);
        return getTaskGroupEntities(taskGroups, task2GroupRelations);
    }

    @Override
    public List<TaskGroupEntity> getTaskGroupsByPlanId(String planId) {
        List<TaskGroupBasicEntity> taskGroups = taskGroupBasicRepository.getTaskGroupsByPlanId(planId);
        Set<String> taskGroupIds = taskGroups.stream()
                .map(TaskGroupBasicEntity::getId).collect(Collectors.toSet());
        // 组没有任何任务，显示的时候就没有任何任务
        List<Task2GroupRelationEntity> task2GroupRelations = task2GroupRelationRepository.batchGetTask2GroupRelations(taskGroupIds);
        return getTaskGroupEntities(taskGroups, task2GroupRelations);
    }

    @Override
    public List<TaskGroupEntity> getAllTaskGroups() {
        // Loads every group and every membership row in two calls, then joins them in memory.
        List<TaskGroupBasicEntity> taskGroups = taskGroupBasicRepository.getAllTaskGroups();
        List<Task2GroupRelationEntity> task2Groups = task2GroupRelationRepository.getAllTask2GroupRelations();
        return getTaskGroupEntities(taskGroups, task2Groups);
    }

    /**
     * Groups the relation rows by group id into sets of task ids, then maps each basic record to
     * an entity with its set, or a fresh empty set. Relations (t1,G1), (t2,G1) with groups G1 and
     * G2 give G1{t1,t2} and G2{}. Rows for group ids not among taskGroups are dropped.
     */
    private List<TaskGroupEntity> getTaskGroupEntities(List<TaskGroupBasicEntity> taskGroups, List<Task2GroupRelationEntity> task2Groups) {
        Map<String, Set<String>> groupToTaskId = task2Groups.stream()
                .collect(Collectors.groupingBy(Task2GroupRelationEntity::getGroupId, Collectors.mapping(Task2GroupRelationEntity::getTaskId, Collectors.toSet())));
        return taskGroups.stream()
                .map(e -> TaskGroupEntity.of(e, groupToTaskId.getOrDefault(e.getId(), new HashSet<>())))
                .collect(Collectors.toList());
    }

    @Override
    public TaskGroupEntity getTaskGroupByTaskId(String taskId) {
        // Looks up the task's membership row, then loads the full group through getTaskGroup. The
        // result is null when the task has no row or the group has no basic record.
        Task2GroupRelationEntity task2GroupRelationEntity = task2GroupRelationRepository.getTask2GroupRelationByTaskId(taskId);
        return task2GroupRelationEntity == null ? null : getTaskGroup(task2GroupRelationEntity.getGroupId());

    }

    /**
     * 根据任务ID列表，获取所属的任务组所属的所有方案ID
     *
     * @param taskIds
     * @return
     */
    @Override
    public Set<String> getPlanIdsWithContainsTaskIds(Set<String> taskIds) {
        // Two-step lookup: task ids to group ids through the membership rows, then group records
        // to their plan ids. The Set collapses a plan that holds several matching groups.
        Set<String> taskGroupIds = task2GroupRelationRepository.getTaskGroupIdsByTaskIds(taskIds);
        return taskGroupBasicRepository.batchGetTaskGroups(taskGroupIds)
                .stream().map(e -> e.getPlanId()).collect(Collectors.toSet());
    }

    @Override
    public Set<String> getAllTaskGroupNamesByPlanId(String planId) {
        // Names are collected into a Set, so two groups with the same name in the plan yield one
        // entry.
        return taskGroupBasicRepository.getTaskGroupsByPlanId(planId).stream()
                .map(TaskGroupBasicEntity::getName).collect(Collectors.toSet());
    }

    @Override
    public Set<String> getAllTaskGroupIdsByPlanId(String planId) {
        // Loads the full group records of the plan and keeps only their ids.
        return taskGroupBasicRepository.getTaskGroupsByPlanId(planId).stream()
                .map(TaskGroupBasicEntity::getId).collect(Collectors.toSet());
    }

    @Override
    public TaskGroupBasicEntity getTaskGroupBasicEntity(String taskGroupId) {
        // Returns the basic record alone, without task ids, unlike getTaskGroup.
        return taskGroupBasicRepository.getTaskGroup(taskGroupId);
    }

}
