/*
 * Mutable bean for one row of the work configuration overview: every field starts at its Java
 * default (null, 0 or false) and is filled through its setter, and each getter returns exactly
 * what was set. The timeout, retry and notice objects and the parent path list are stored by
 * reference, so later changes to those objects show through this row. Nothing here checks that the
 * fields agree with each other; the caller that fills the row is responsible for that.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.retry.RetryConfig;

import java.util.List;

/**
 * One row of the work configuration overview: the work, its states, timeout/retry/notice settings,
 * how many event and time schedules use it, and its parent folder.
 */
public class WorkConfigDTO {

    private String workId;
    private String workName;
    private CheckState checkState;
    private PublishState publishState;
    /**
     * Null until set, so a row built without timeout, retry or notice settings keeps null in these
     * three fields and readers must allow for that.
     */
    private TimeoutConfig timeout;
    private RetryConfig retry;
    private NoticeDevWorkEntity notice;
    /**
     * Both counts stay 0 until set; the setters take any int the caller passes, with no check for
     * negative values.
     */
    private int eventScheduleCount;
    private int timeScheduleCount;
    /**
     * Set independently of parentPath; the class does not keep the id and the path in step with
     * each other.
     */
    private String parentId;
    private List<String> parentPath;
    /**
     * False until setExistExecRecord is called, so a row whose caller never sets it reads as
     * having no execution record.
     */
    private boolean existExecRecord;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public PublishState getPublishState() {
        return publishState;
    }

    public void setPublishState(PublishState publishState) {
        this.publishState = publishState;
    }

    public TimeoutConfig getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeoutConfig timeout) {
        this.timeout = timeout;
    }

    public RetryConfig getRetry() {
        return retry;
    }

    public void setRetry(RetryConfig retry) {
        this.retry = retry;
    }

    public NoticeDevWorkEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeDevWorkEntity notice) {
        this.notice = notice;
    }

    public int getEventScheduleCount() {
        return eventScheduleCount;
    }

    public void setEventScheduleCount(int eventScheduleCount) {
        this.eventScheduleCount = eventScheduleCount;
    }

    public int getTimeScheduleCount() {
        return timeScheduleCount;
    }

    public void setTimeScheduleCount(int timeScheduleCount) {
        this.timeScheduleCount = timeScheduleCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getParentPath() {
        return parentPath;
    }

    public void setParentPath(List<String> parentPath) {
        this.parentPath = parentPath;
    }

    public boolean isExistExecRecord() {
        return existExecRecord;
    }

    public void setExistExecRecord(boolean existExecRecord) {
        this.existExecRecord = existExecRecord;
    }
}
