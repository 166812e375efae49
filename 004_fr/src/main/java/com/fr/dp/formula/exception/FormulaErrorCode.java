/*
 * Error code for a formula whose parameter type does not match; the constant keeps a code string
 * and a description, both returned by the ErrorCode getters.
 */
package com.fr.dp.formula.exception;

import com.fr.dp.exception.ErrorCode;

public enum FormulaErrorCode implements ErrorCode {

    PARAM_TYPE_NOT_MATCH("DP_FORMULA_001", "Formula param type does not match");

    private final String code;
    private final String description;

    FormulaErrorCode(String code, String description) {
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
