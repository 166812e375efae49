/*
 * Error code for switching to the sort type that is already in use. Each constant carries a fixed
 * code string and description, returned through the ErrorCode getters.
 */
package com.fr.dp.catalog.error;

import com.fr.dp.exception.ErrorCode;

public enum SortTypeErrorCode implements ErrorCode {

    SWITCH_SAME_SORT_TYPE("DP_SORT_001", "Sort type is already in use");

    private final String code;
    private final String description;

    SortTypeErrorCode(String code, String description) {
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
