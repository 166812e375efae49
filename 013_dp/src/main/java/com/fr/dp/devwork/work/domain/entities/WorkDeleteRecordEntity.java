/*
 * Persistence entity for table fine_dp_work_delete that records a deleted task. The task id goes
 * into the inherited BaseEntity id, and the task name goes into column taskName.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_dp_work_delete")
public class WorkDeleteRecordEntity extends BaseEntity {
    @Column(name = "taskName")
    private String taskName;

    /**
     * No-argument constructor for the persistence framework, which creates instances before it
     * fills their fields.
     */
    public WorkDeleteRecordEntity(){
    }

    public WorkDeleteRecordEntity(String taskId, String taskName) {
        setId(taskId);
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public static WorkDeleteRecordEntity of(String taskId, String taskName) {
        return new WorkDeleteRecordEntity(taskId, taskName);
    }
}
