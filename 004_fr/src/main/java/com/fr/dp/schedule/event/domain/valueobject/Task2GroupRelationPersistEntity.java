package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * Ties a task (its id is the id of the row) to the task group it belongs to.
 */
@Entity
@Table(name = "fine_dp_task_group_relation")
public class Task2GroupRelationPersistEntity extends BaseEntity {

    private static final long serialVersionUID = 861323305286051322L;

    @Column(name = "group_id")
    private String groupId;

    public Task2GroupRelationPersistEntity() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
