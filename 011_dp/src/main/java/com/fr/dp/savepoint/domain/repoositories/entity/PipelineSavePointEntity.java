/*
 * Maps one row of the fine_dp_pipeline_save_point table through JPA annotations: the save point
 * value as text, its type, the owning task and table ids, and creation and update times. The class
 * only declares the columns and plain accessors; filling the times and turning the value text into
 * a save point object are not done here.
 */
package com.fr.dp.savepoint.domain.repoositories.entity;

import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Table;

/**
 * A save point of a pipeline task or one of its tables: the position (value JSON) of the given type the reader resumes from.
 */
@Entity
@Table(name = "fine_dp_pipeline_save_point")
public class PipelineSavePointEntity extends BaseEntity {

    private static final long serialVersionUID = 141531737781698761L;

    @Column(name = "create_time")
    private Long createTime;

    @Column(name = "table_id")
    private String tableId;

    @Column(name = "update_time")
    private Long updateTime;

    /**
     * Stored as the constant's name, not its ordinal, so reordering SavePointType constants is
     * harmless but renaming one leaves existing rows without a matching constant.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "type")
    private SavePointType type;

    /**
     * The length evaluates to 1024 * 1024 * 16 = 16,777,216 characters, room for a large
     * serialized value such as a map with many partition offsets.
     */
    @Column(name = "value", length = 1024 * 1024 * 16)
    private String value;

    @Column(name = "task_id")
    private String taskId;

    public PipelineSavePointEntity() {
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public SavePointType getType() {
        return type;
    }

    public void setType(SavePointType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
