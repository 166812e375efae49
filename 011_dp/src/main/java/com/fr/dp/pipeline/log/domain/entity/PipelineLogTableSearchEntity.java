package com.fr.dp.pipeline.log.domain.entity;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;

import java.util.List;

/**
 * Filter for the log search of one source table of a task. It carries the same filter as
 * PipelineLogTaskSearchEntity plus the source table id.
 */
public class PipelineLogTableSearchEntity implements AuthEntity {
    private String taskId;
    private String sourceTableId;
    private String keyword;
    private List<LogClass> classList;
    private List<LogLevel> levelList;
    private List<LogType> typeList;
    private long startTime;
    private long endTime;
    private int page;
    private int pageCount;

    public PipelineLogTableSearchEntity() {
    }

    /**
     * The task part of this filter; the source table id is passed to the search separately.
     */
    public PipelineLogTaskSearchEntity toTaskEntity() {
        return new PipelineLogTaskSearchEntity(taskId, keyword, classList, levelList, typeList,
                startTime, endTime, page, pageCount);
    }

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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<LogClass> getClassList() {
        return classList;
    }

    public void setClassList(List<LogClass> classList) {
        this.classList = classList;
    }

    public List<LogLevel> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<LogLevel> levelList) {
        this.levelList = levelList;
    }

    public List<LogType> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<LogType> typeList) {
        this.typeList = typeList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The task id doubles as the auth id, so permission checks apply to the searched task.
     */
    @Override
    public String getAuthId() {
        return taskId;
    }
}
