/*
 * Immutable read model of one stored log entry, built by PipelineLogDO.toBean and returned in
 * search results. It carries the row's uuid instead of the task id, because a search is already
 * scoped to one task. The time is held as a plain long.
 */
package com.fr.dp.pipeline.log.domain.entity;

import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;

public class PipelineLogBean {
    /**
     * The uuid comes from the stored row's base class and identifies the single entry.
     */
    private final String uuid;
    private final String sourceTableId;
    private final LogType logType;
    private final LogLevel logLevel;
    private final LogClass logClass;
    /**
     * The long is taken from the row timestamp's getTime() in toBean.
     */
    private final long logTime;
    private final String desc;
    private final String detail;

    /**
     * The arguments are taken in toBean's order, with the time placed between logClass and desc.
     */
    public PipelineLogBean(String uuid, String sourceTableId, LogType logType, LogLevel logLevel, LogClass logClass,
                           long logTime, String desc, String detail) {
        this.uuid = uuid;
        this.sourceTableId = sourceTableId;
        this.logType = logType;
        this.logLevel = logLevel;
        this.logClass = logClass;
        this.logTime = logTime;
        this.desc = desc;
        this.detail = detail;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public LogType getLogType() {
        return logType;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogClass getLogClass() {
        return logClass;
    }

    public long getLogTime() {
        return logTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetail() {
        return detail;
    }
}
