/*
 * Groups the settings that belong to a work's export or import: notice, timeout, retry, error
 * limit and extra attributes. The class holds data and has no logic.
 */
package com.fr.dp.devwork.work.domain.entities.export;

import com.fr.dp.devwork.work.domain.entities.ErrorLimitConfig;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.devwork.work.domain.entities.WorkExtraAttributeEntity;
import com.fr.dp.retry.RetryConfig;

/**
 * The run settings of a work carried in an export: notice, timeout, retry, dirty-data limit and
 * the extra attributes (priority, log level).
 */
public class WorkAttributeEntity {

    /**
     * Every field starts as null, and none is filled with a default such as
     * TimeoutConfig.createDefault() or ErrorLimitConfig.createDefault(). Readers must therefore
     * handle null for any setting missing from the export.
     */
    private NoticeDevWorkEntity notice;

    private TimeoutConfig timeout;

    private RetryConfig retry;

    /**
     * Holds the enable flag and the limit count, both readable through ErrorLimitConfig.
     */
    private ErrorLimitConfig errorLimit;

    /**
     * Holds any further attributes the other four fields do not cover.
     */
    private WorkExtraAttributeEntity workExtraAttribute;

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

    public WorkExtraAttributeEntity getWorkExtraAttribute() {
        return workExtraAttribute;
    }

    public void setWorkExtraAttribute(WorkExtraAttributeEntity workExtraAttribute) {
        this.workExtraAttribute = workExtraAttribute;
    }
}
