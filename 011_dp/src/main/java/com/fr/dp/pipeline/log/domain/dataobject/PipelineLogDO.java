/*
 * Persistent row of the fine_pipeline_log table, holding one pipeline log entry. The LogType,
 * LogLevel and LogClass values are stored as integers through their converters, and the uuid and
 * timestamp come from the AbstractMessage base class rather than from fields here. ofEntity builds
 * a row from the domain entity that the service saves. toBean turns a loaded row into the
 * read-only bean that search results return.
 */
package com.fr.dp.pipeline.log.domain.dataobject;

import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.pipeline.log.domain.dataobject.converter.LogClassConverter;
import com.fr.dp.pipeline.log.domain.dataobject.converter.LogLevelConverter;
import com.fr.dp.pipeline.log.domain.dataobject.converter.LogTypeConverter;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogBean;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogEntity;
import com.fr.log.annotation.Backup;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Backup
@Table(name = PipelineLogDO.TABLE_NAME)
public class PipelineLogDO extends AbstractMessage {
    public static final String TABLE_NAME = "fine_pipeline_log";

    @Column(name = "taskId")
    private String taskId;

    @Column(name = "sourceTableId")
    private String sourceTableId;

    @Column(name = "logType")
    @Convert(converter = LogTypeConverter.class)
    private LogType logType;

    @Column(name = "logLevel")
    @Convert(converter = LogLevelConverter.class)
    private LogLevel logLevel;

    @Column(name = "logClass")
    @Convert(converter = LogClassConverter.class)
    private LogClass logClass;

    @Column(name = "desc")
    private String desc;

    /**
     * The large declared length lets the column hold long detail text such as exception messages.
     */
    @Column(name = "detail", length = 16777216)
    private String detail;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public LogClass getLogClass() {
        return logClass;
    }

    public void setLogClass(LogClass logClass) {
        this.logClass = logClass;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The no-argument constructor lets the persistence layer create instances when loading rows.
     */
    public PipelineLogDO() {
    }

    /**
     * Leaves the inherited uuid and time fields untouched; the constructor sets only the seven log
     * fields.
     */
    public PipelineLogDO(String taskId, String sourceTableId, LogType logType, LogLevel logLevel, LogClass logClass,
                         String desc, String detail) {
        this.taskId = taskId;
        this.sourceTableId = sourceTableId;
        this.logType = logType;
        this.logLevel = logLevel;
        this.logClass = logClass;
        this.desc = desc;
        this.detail = detail;
    }

    /**
     * Copies the seven log fields but not the entity's logTime, so the stored time is whatever the
     * AbstractMessage base holds, not the entity's value.
     */
    public static PipelineLogDO ofEntity(PipelineLogEntity logEntity){
        return new PipelineLogDO(
                logEntity.getTaskId(),
                logEntity.getSourceTableId(),
                logEntity.getLogType(),
                logEntity.getLogLevel(),
                logEntity.getLogClass(),
                logEntity.getDesc(),
                logEntity.getDetail()
        );
    }

    /**
     * The bean takes the inherited uuid in place of taskId and turns the base-class timestamp into
     * a long through its getTime(), so the time must be set before this is called.
     */
    public PipelineLogBean toBean(){
        return new PipelineLogBean(
                getUuid(),
                getSourceTableId(),
                getLogType(),
                getLogLevel(),
                getLogClass(),
                getTime().getTime(),
                getDesc(),
                getDetail()
        );
    }
}
