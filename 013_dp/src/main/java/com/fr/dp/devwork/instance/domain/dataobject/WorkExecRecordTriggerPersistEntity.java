/*
 * Persistent per-task status row in fine_dp_exec_record_trigger, holding a task id, its execution
 * status, a last-modified timestamp and task group ids as one string column of length 65536. The
 * status goes in as the enum's name string, not through a converter. Identity and id handling come
 * from BaseEntity.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 触发器执行状态持久化实体
 *
 *
 */
@Entity
@Table(name = "fine_dp_exec_record_trigger",
        indexes = {
                @Index(name = "task_id_index", columnList = "task_id")
        })
public class WorkExecRecordTriggerPersistEntity extends BaseEntity {
    
    // Required column, indexed as task_id_index, so lookups by task id go through that index.
    @Column(name = "task_id", nullable = false)
    private String taskId;

    /**
     * 执行状态
     */
    @Column(name = "task_status")
    @Enumerated(EnumType.STRING)
    private ExecuteTaskStatus taskStatus;

    /**
     * 最后一次修改时间
     */
    @Column(name = "last_modified_time")
    private Long lastModifiedTime;
    
    /**
     * 任务组ID列表
     */
    @Column(name = "task_group_list", length = 65536)
    private String taskGroupIdList;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public String getTaskGroupIdList() {
        return taskGroupIdList;
    }

    // Stores the string as given; splitting or joining the group ids is left to the caller.
    public void setTaskGroupIdList(String taskGroupIdList) {
        this.taskGroupIdList = taskGroupIdList;
    }
}
