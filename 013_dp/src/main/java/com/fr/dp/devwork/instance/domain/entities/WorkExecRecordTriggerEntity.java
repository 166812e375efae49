/*
 * Holds one trigger-side view of a work execution (id, task, group ids, trigger method and user,
 * status, modified time) and converts it to and from WorkExecRecordTriggerPersistEntity, where the
 * group id set is stored as a JSON string.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordTriggerPersistEntity;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.util.JsonUtil;

import java.util.HashSet;
import java.util.Set;

public class WorkExecRecordTriggerEntity {

    private String id;
    private String taskId;
    /**
     * Starts as an empty set so callers can add ids without a null check; setTaskGroupIdList
     * replaces the instance rather than copying it.
     */
    private Set<String> taskGroupIdList = new HashSet<>();
    private DPTriggerMethod triggerMethod;
    private String triggerBy;
    private ExecuteTaskStatus taskStatus;
    private Long lastModifiedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Set<String> getTaskGroupIdList() {
        return taskGroupIdList;
    }

    public void setTaskGroupIdList(Set<String> taskGroupIdList) {
        this.taskGroupIdList = taskGroupIdList;
    }

    public DPTriggerMethod getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(DPTriggerMethod triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public String getTriggerBy() {
        return triggerBy;
    }

    public void setTriggerBy(String triggerBy) {
        this.triggerBy = triggerBy;
    }

    public ExecuteTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(ExecuteTaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Builds a domain entity from a persisted row; only id, taskId, taskStatus, the group ids and
     * lastModifiedTime are carried, so triggerMethod and triggerBy stay null on the result.
     */
    public static WorkExecRecordTriggerEntity of(WorkExecRecordTriggerPersistEntity entity) {
        WorkExecRecordTriggerEntity workExecRecordTriggerEntity = new WorkExecRecordTriggerEntity();
        workExecRecordTriggerEntity.setId(entity.getId());
        workExecRecordTriggerEntity.setTaskId(entity.getTaskId());
        workExecRecordTriggerEntity.setTaskStatus(entity.getTaskStatus());
        // The stored JSON list is parsed and wrapped in a HashSet, so a stored list like
        // ["a","a","b"] becomes the set {a, b} and its order is not kept.
        workExecRecordTriggerEntity.setTaskGroupIdList(new HashSet<>(JsonUtil.parseToList(entity.getTaskGroupIdList())));
        workExecRecordTriggerEntity.setLastModifiedTime(entity.getLastModifiedTime());
        return workExecRecordTriggerEntity;
    }

    /**
     * Inverse of of(): writes the same five values back, serialising the group id set to a JSON
     * string through JsonUtil.
     */
    public WorkExecRecordTriggerPersistEntity toWorkExecRecordTriggerPersistEntity() {
        WorkExecRecordTriggerPersistEntity entity = new WorkExecRecordTriggerPersistEntity();
        entity.setId(this.getId());
        entity.setTaskId(this.getTaskId());
        entity.setTaskStatus(this.getTaskStatus());
        entity.setTaskGroupIdList(JsonUtil.toJsonString(this.getTaskGroupIdList()));
        entity.setLastModifiedTime(this.getLastModifiedTime());
        return entity;
    }
}
