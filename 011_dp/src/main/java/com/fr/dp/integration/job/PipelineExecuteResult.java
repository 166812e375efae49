/*
 * Immutable outcome of starting a pipeline whose only data is an optional error code; success
 * means that code is absent.
 */
package com.fr.dp.integration.job;

import com.fr.dp.integration.exception.PipelineStartErrorCode;

import java.util.Optional;

/**
 * 启动作业的结果
 */
public class PipelineExecuteResult {

    /**
     * 执行失败时的错误码
     */
    private final Optional<PipelineStartErrorCode> errorCode;

    private PipelineExecuteResult(PipelineStartErrorCode errorCode) {
        // A null code becomes an empty Optional, so a builder whose setErrorCode was never called,
        // or was given null, builds a successful result.
        this.errorCode = Optional.ofNullable(errorCode);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isSuccess() {
        return !errorCode.isPresent();
    }

    public Optional<PipelineStartErrorCode> getErrorCode() {
        return errorCode;
    }

    public static final class Builder {

        private PipelineStartErrorCode errorCode;

        private Builder() {
        }

        /**
         * Returns the builder for chaining; a later call replaces any earlier code.
         */
        public Builder setErrorCode(PipelineStartErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public PipelineExecuteResult build() {
            return new PipelineExecuteResult(errorCode);
        }
    }
}
