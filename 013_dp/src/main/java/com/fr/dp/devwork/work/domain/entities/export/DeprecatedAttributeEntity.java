/*
 * Holds one work's attributes for export, keyed by a work id: its schedule entries, its schedule
 * plan ids, notice, timeout, retry and error-limit settings, extra attributes, check state and a
 * description. Every field has a plain getter/setter pair. None of them validates, defaults or
 * copies, so an unset field reads back as null and a collection is stored and returned exactly as
 * the caller passed it.
 */
package com.fr.dp.devwork.work.domain.entities.export;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.devwork.work.domain.entities.ErrorLimitConfig;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.devwork.work.domain.entities.WorkExtraAttributeEntity;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.retry.RetryConfig;

import java.util.List;
import java.util.Set;

/**
 * The deprecation marker means any code that still compiles against this class gets a compiler
 * warning; the class itself behaves like an ordinary bean.
 */
@Deprecated
public class DeprecatedAttributeEntity {
    /**
     * Nothing here requires the work id to be set before the other fields are filled or read.
     */
    private String workId;

    /**
     * This field and schedulePlanIds have the same names and types as the two fields of
     * ScheduleExportInfo, so values can be copied across one to one.
     */
    private List<PlanScheduleDTO> workPlanSchedules;
    private Set<String> schedulePlanIds;
    private NoticeDevWorkEntity notice;
    private TimeoutConfig timeout;
    private RetryConfig retry;
    private ErrorLimitConfig errorLimit;
    private WorkExtraAttributeEntity workExtraAttribute;
    private CheckState checkState;
    private String describe;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public List<PlanScheduleDTO> getWorkPlanSchedules() {
        return workPlanSchedules;
    }

    public void setWorkPlanSchedules(List<PlanScheduleDTO> workPlanSchedules) {
        this.workPlanSchedules = workPlanSchedules;
    }

    public Set<String> getSchedulePlanIds() {
        return schedulePlanIds;
    }

    public void setSchedulePlanIds(Set<String> schedulePlanIds) {
        this.schedulePlanIds = schedulePlanIds;
    }

    public NoticeDevWorkEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeDevWorkEntity notice) {
        this.notice = notice;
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

    public ErrorLimitConfig getErrorLimit() {
        return errorLimit;
    }

    public void setErrorLimit(ErrorLimitConfig errorLimit) {
        this.errorLimit = errorLimit;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public WorkExtraAttributeEntity getWorkExtraAttribute() {
        return workExtraAttribute;
    }

    public void setWorkExtraAttribute(WorkExtraAttributeEntity workExtraAttribute) {
        this.workExtraAttribute = workExtraAttribute;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

}
