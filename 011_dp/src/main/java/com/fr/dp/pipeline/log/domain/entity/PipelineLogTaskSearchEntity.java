/*
 * Search criteria for the logs of one task: a keyword, class, level and type filters, a start and
 * end time, and page settings. The filter getters turn the stored enum lists into the integer
 * codes that the converters write to the columns, so a repository can compare them against stored
 * values directly. getAuthId gives the task id to the AuthEntity contract.
 */
package com.fr.dp.pipeline.log.domain.entity;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class PipelineLogTaskSearchEntity implements AuthEntity {
    private String taskId;
    private String keyword;
    /**
     * Each filter list is stored as enum values and converted only when read, and each getter
     * needs its list to be non-null.
     */
    private List<LogClass> classList;
    private List<LogLevel> levelList;
    private List<LogType> typeList;
    private long startTime;
    private long endTime;
    private int page;
    private int pageCount;

    public PipelineLogTaskSearchEntity() {
    }

    public PipelineLogTaskSearchEntity(String taskId, String keyword, List<LogClass> classList, List<LogLevel> levelList,
                                       List<LogType> typeList, long startTime, long endTime, int page, int pageCount) {
        this.taskId = taskId;
        this.keyword = keyword;
        this.classList = classList;
        this.levelList = levelList;
        this.typeList = typeList;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.pageCount = pageCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Maps each class to its class number; if two selected classes have the numbers 1 and 3, the
     * result is [1, 3], and an empty list gives an empty result.
     */
    public List<Integer> getClassList() {
        return classList.stream()
                .map(LogClass::getClassNum)
                .collect(Collectors.toList());
    }

    public void setClassList(List<LogClass> classList) {
        this.classList = classList;
    }

    /**
     * Maps each level to the same integer that LogLevelConverter stores, keeping the order of the
     * list.
     */
    public List<Integer> getLevelList() {
        return levelList.stream()
                .map(LogLevel::getLevel)
                .collect(Collectors.toList());
    }

    public void setLevelList(List<LogLevel> levelList) {
        this.levelList = levelList;
    }

    /**
     * Each type can stand for several stored numbers, so its adapt numbers are flattened into one
     * list; types whose numbers are {2, 5} and {7} give [2, 5, 7], and any repeats are kept.
     */
    public List<Integer> getTypeList() {
        return typeList.stream()
                .map(LogType::getAdaptNums)
                .flatMapToInt(Arrays::stream)
                .boxed()
                .collect(Collectors.toList());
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

    public void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * The task id serves as the auth id, so any check done through AuthEntity is made against the
     * task being searched.
     */
    public String getAuthId() {
        return taskId;
    }
}
