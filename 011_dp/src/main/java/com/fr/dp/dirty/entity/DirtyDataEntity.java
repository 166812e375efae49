/*
 * Holds one dirty-data record, stored as a row of table fine_dp_pipeline_dirty, which is indexed
 * on task_id and task_table_id so that lookups by task or source table use an index. Callers fill
 * the fields through setters, and setErrorMessage cuts the text to its column length. toBean
 * copies the row into a DirtyDataBean and expands the numeric code into DirtyDataCode values.
 */
package com.fr.dp.dirty.entity;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.integration.core.dirty.bean.DirtyDataBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataCode;
import com.fr.dp.util.StringUtils;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_dp_pipeline_dirty",
        indexes = {@Index(name = "task_id_index_x",
                columnList = "task_id"),
                @Index(name = "task_table_id_index_x",
                        columnList = "task_table_id")})
public class DirtyDataEntity extends BaseEntity {
    @Column(name = "task_id")
    private String taskId;
    // Stored in column task_table_id, which is covered by the second index.
    @Column(name = "task_table_id")
    private String sourceTableId;
    @Column(name = "timestamp")
    private long timestamp;
    // The column holds 1024 characters, and unlike the error message setter, setPrimaryKey does
    // not shorten longer values.
    @Column(name = "primary_key", length = 1024)
    private String primaryKey;
    // The column stores the enum constant's name, so renaming a constant leaves rows that were
    // saved under the old name unreadable.
    @Column(name = "error_type")
    @Enumerated(value = EnumType.STRING)
    private DirtyDataErrorType errorType;
    @Column(name = "error_params", length = 2048)
    @Deprecated
    private String errorParams;
    @Column(name = "error_message", length = 2048)
    private String errorMessage;
    @Column(name = "fdl_topic")
    private String topic;
    @Column(name = "fdl_offset")
    private long offset;
    // In toBean this value is expanded through DirtyDataCode.getDirtyDataCodes.
    @Column(name = "fdl_code")
    private int code;

    // This column is not copied into the bean by toBean.
    @Column(name = "fdl_extra",length = 16777216)
    private String extra;
    public DirtyDataEntity() {
      super();
    }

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

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        // Keeps the message within the 2048-character column: a 3000-character message keeps only
        // its first 2048 characters, while null or empty messages are stored unchanged.
        if (StringUtils.isNotEmpty(errorMessage) && errorMessage.length() > 2048) {
            errorMessage = errorMessage.substring(0, 2048);
        }
        this.errorMessage = errorMessage;
    }

    @Deprecated
    public String getErrorParams() {
      return errorParams;
    }

    @Deprecated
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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // The id comes from BaseEntity. errorParams and extra are not passed to the bean.
    public DirtyDataBean toBean() {
        return new DirtyDataBean(this.getId(), taskId, sourceTableId, timestamp, primaryKey, errorType, errorMessage, topic, offset, DirtyDataCode.getDirtyDataCodes(code));
    }
}
