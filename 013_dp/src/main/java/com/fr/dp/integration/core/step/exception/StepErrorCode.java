/*
 * Error codes for step failures. Each constant pairs a stable code string with a readable
 * description, and both are exposed through the ErrorCode interface.
 */
package com.fr.dp.integration.core.step.exception;

import com.fr.dp.exception.ErrorCode;

public enum StepErrorCode implements ErrorCode {

    /**
     * Raised when a transformer step fails while handling its data.
     */
    TRANSFORMER_STEP_HANDLE_ERROR("DP_STEP_001", "Transformer step handle error");

    private final String code;
    private final String description;

    StepErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
