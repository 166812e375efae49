/*
 * Bundles the timeout, retry and error-limit settings of one item under a string id as a BaseDO
 * data object. An instance comes from the four-argument constructor, from of(), which reads a
 * TimeoutRetryDTO, or from the no-argument constructor followed by the setters.
 */
package com.fr.dp.devwork.work.domain.dataobject;

import com.fr.dp.config.domain.repositories.dao.BaseDO;
import com.fr.dp.devwork.work.domain.entities.ErrorLimitConfig;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.retry.RetryConfig;

public class TimeoutRetryDO implements BaseDO {

    private String id;
    private TimeoutConfig timeoutConfig;
    private RetryConfig retryConfig;
    private ErrorLimitConfig errorLimitConfig;

    public TimeoutRetryDO() {
    }

    public TimeoutRetryDO(String id, TimeoutConfig timeoutConfig, RetryConfig retryConfig, ErrorLimitConfig errorLimitConfig) {
        this.id = id;
        this.timeoutConfig = timeoutConfig;
        this.retryConfig = retryConfig;
        this.errorLimitConfig = errorLimitConfig;
    }

    /**
     * Satisfies BaseDO by returning the same value as getId().
     */
    @Override
    public String id() {
        return getId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TimeoutConfig getTimeoutConfig() {
        return timeoutConfig;
    }

    public void setTimeoutConfig(TimeoutConfig timeoutConfig) {
        this.timeoutConfig = timeoutConfig;
    }

    public RetryConfig getRetryConfig() {
        return retryConfig;
    }

    public void setRetryConfig(RetryConfig retryConfig) {
        this.retryConfig = retryConfig;
    }

    public ErrorLimitConfig getErrorLimitConfig() {
        return errorLimitConfig;
    }

    public void setErrorLimitConfig(ErrorLimitConfig errorLimitConfig) {
        this.errorLimitConfig = errorLimitConfig;
    }

    /**
     * Passes the DTO's four getter results straight to the full constructor. A null config in the
     * DTO therefore stays null here, since nothing is validated or defaulted, and a null DTO
     * throws NullPointerException.
     */
    public static TimeoutRetryDO of(TimeoutRetryDTO timeoutRetryDTO) {
        return new TimeoutRetryDO(timeoutRetryDTO.getId(), timeoutRetryDTO.getTimeoutConfig(),
                timeoutRetryDTO.getRetryConfig(), timeoutRetryDTO.getErrorLimitConfig());
    }
}
