/*
 * Error code for overriding a task without the needed authority. Each constant carries a fixed
 * code string and description, returned through the ErrorCode getters.
 */
package com.fr.dp.catalog.error;

import com.fr.dp.exception.ErrorCode;

public enum TransferErrorCode implements ErrorCode {

    NO_AUTH_OVERRIDE_TASK_ERROR("DP_TRANSFER_001", "No authority to override the task");

    private final String code;
    private final String description;

    TransferErrorCode(String code, String description) {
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
