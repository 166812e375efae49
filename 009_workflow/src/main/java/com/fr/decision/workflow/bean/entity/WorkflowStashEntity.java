/*
 * Persistent row in fine_workflow_stash that keeps a user's stashed data for one task instance,
 * with a time column set by the caller.
 */
package com.fr.decision.workflow.bean.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 任务实例暂存的填报数据表
 */
@Entity
@Table(name = "fine_workflow_stash")
public class WorkflowStashEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "userId")
    private String userId;

    /**
     * Task instance id as a plain string; no reference is enforced here.
     */
    @Column(name = "taskImplId")
    private String taskImplId;

    /**
     * Opaque text declared with length 65536; this class neither parses nor validates it.
     */
    @Column(name = "stash", length = 65536)
    private String stash;

    /**
     * Null until set; nothing here stamps it automatically.
     */
    @Column(name = "time")
    private Date time;

    public WorkflowStashEntity() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskImplId() {
        return taskImplId;
    }

    public void setTaskImplId(String taskImplId) {
        this.taskImplId = taskImplId;
    }

    public String getStash() {
        return stash;
    }

    public void setStash(String stash) {
        this.stash = stash;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
