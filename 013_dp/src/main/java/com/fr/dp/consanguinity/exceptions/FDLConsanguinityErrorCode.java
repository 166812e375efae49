/*
 * Lineage error codes, each pairing a stable machine-readable code string with an English
 * description, exposed through the ErrorCode interface so they can be passed to
 * FineDPException.asException.
 */
package com.fr.dp.consanguinity.exceptions;

import com.fr.dp.exception.ErrorCode;

/**
 * 血缘异常错误码
 *
 */
public enum FDLConsanguinityErrorCode implements ErrorCode {

    FDL_CONSANGUINITY_INIT_ERROR("FDL-consanguinity-init-failed", "FDL task consanguinity relationship initialization failed"),
    FDL_CONSANGUINITY_UPDATE_ERROR("FDL-consanguinity-update-failed", "FDL task consanguinity relationship update failed"),
    /**
     * PARAMETER_ERROR is the code the lineage service raises when a relation type falls outside
     * the cases it handles.
     */
    FDL_CONSANGUINITY_PARAMETER_ERROR("FDL-consanguinity-parameter-error", "FDL task consanguinity parameters error");

    private final String code;
    private final String description;

    FDLConsanguinityErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
