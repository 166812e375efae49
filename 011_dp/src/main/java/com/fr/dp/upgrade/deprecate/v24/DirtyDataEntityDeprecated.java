/*
 * Maps rows of the fine_dp_pipeline_dirty_data table to objects, adding a task id, source table
 * id, timestamp, primary key text, error type, error parameters, topic and offset to the fields
 * inherited from BaseEntity. The two indexes serve lookups by task_id and by task_table_id, and
 * the accessors only read and write the fields.
 */
package com.fr.dp.upgrade.deprecate.v24;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_dp_pipeline_dirty_data",
        indexes = {@Index(name = "task_id_index", columnList = "task_id"),
                @Index(name = "task_table_id_index", columnList = "task_table_id")})
@Deprecated
public class DirtyDataEntityDeprecated extends BaseEntity {

    @Column(name = "task_id")
    private String taskId;

    // The field is named sourceTableId but is stored in the task_table_id column, which is also
    // the column the second index covers.
    @Column(name = "task_table_id")
    private String sourceTableId;

    // Primitive long, so a value that was never set is written as 0 rather than NULL; the same
    // holds for offset.
    @Column(name = "timestamp")
    private long timestamp;

    // The column length caps this text at 1024 characters.
    @Column(name = "primary_key", length = 1024)
    private String primaryKey;

    // STRING stores the enum constant's name, so reordering DirtyDataErrorType constants is
    // harmless, while renaming one leaves existing rows with a name that no longer resolves.
    @Column(name = "error_type")
    @Enumerated(EnumType.STRING)
    private DirtyDataErrorType errorType;

    // This column allows 2048 characters, twice the limit of the primary key column.
    @Column(name = "error_params", length = 2048)
    private String errorParams;

    @Column(name = "topic")
    private String topic;

    @Column(name = "offset")
    private long offset;

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public DirtyDataErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(DirtyDataErrorType errorType) {
        this.errorType = errorType;
    }

    public String getErrorParams() {
        return errorParams;
    }

    public void setErrorParams(String errorParams) {
        this.errorParams = errorParams;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
