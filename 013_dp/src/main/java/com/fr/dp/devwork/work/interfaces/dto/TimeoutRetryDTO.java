/*
 * Bundles a work's timeout, retry and error-limit settings under one id, which also serves as its
 * authorization id. The factory ofTimeoutRetryDTO returns null when none of the three settings is
 * given, and otherwise fills each missing one with its type's default, so an instance built there
 * has all three set; the constructors and setters apply no defaults.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.devwork.work.domain.entities.ErrorLimitConfig;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.retry.RetryConfig;

import java.util.Objects;

public class TimeoutRetryDTO implements AuthEntity {
    private String id;

    private TimeoutConfig timeoutConfig;

    private RetryConfig retryConfig;

    private ErrorLimitConfig errorLimitConfig;

    public TimeoutRetryDTO() {
    }

    public TimeoutRetryDTO(String id, TimeoutConfig timeoutConfig, RetryConfig retryConfig, ErrorLimitConfig errorLimitConfig) {
        this.id = id;
        this.timeoutConfig = timeoutConfig;
        this.retryConfig = retryConfig;
        this.errorLimitConfig = errorLimitConfig;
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

    @Override
    public String getAuthId() {
        return id;
    }

    /**
     * Example: a given timeout with null retry and null error limit yields a DTO holding that
     * timeout plus RetryConfig.createDefault() and ErrorLimitConfig.createDefault(); all three
     * null yields null, so callers must check the result.
     */
    public static TimeoutRetryDTO ofTimeoutRetryDTO(String workId, TimeoutConfig timeoutConfig, RetryConfig retryConfig, ErrorLimitConfig errorLimitConfig) {
        if (Objects.isNull(timeoutConfig) && Objects.isNull(retryConfig) && Objects.isNull(errorLimitConfig)) {
            return null;
        }

        // Defaults are filled only after the all-null check has passed, so a single setting being
        // present is enough to get a complete object.
        timeoutConfig = timeoutConfig != null ? timeoutConfig : TimeoutConfig.createDefault();
        retryConfig = retryConfig != null ? retryConfig : RetryConfig.createDefault();
        errorLimitConfig = errorLimitConfig != null ? errorLimitConfig : ErrorLimitConfig.createDefault();

        return new TimeoutRetryDTO(workId, timeoutConfig, retryConfig, errorLimitConfig);
    }
}
