/*
 * Domain form of one task-to-group membership, converted to and from its persisted row. The row
 * keeps the task id as its own id.
 */
package com.fr.dp.schedule.event.domain.entity;

import com.fr.dp.schedule.event.domain.valueobject.Task2GroupRelationPersistEntity;

/**
 * Membership of one task in one task group.
 */
public class Task2GroupRelationEntity {

    private String taskId;

    private String groupId;

    public Task2GroupRelationEntity() {
    }

    public Task2GroupRelationEntity(String taskId, String groupId) {
        this.taskId = taskId;
        this.groupId = groupId;
    }

    public static Task2GroupRelationEntity of(Task2GroupRelationPersistEntity entity) {
        // Reads the row's id as the task id, the reverse of the conversion below.
        return new Task2GroupRelationEntity(entity.getId(), entity.getGroupId());
    }

    /**
     * Builds a new row object on each call, and a null taskId passes through as the row id.
     */
    public Task2GroupRelationPersistEntity toTask2GroupRelationPersistEntity() {
        Task2GroupRelationPersistEntity entity = new Task2GroupRelationPersistEntity();
        entity.setId(taskId);
        entity.setGroupId(groupId);
        return entity;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
