package com.fr.dp.catalog.error;

import com.fr.dp.exception.ErrorCode;

/**
 * enum of error code about catalog node
 */
public enum NodeOperationErrorCode implements ErrorCode {
    /**
     * Error occurs when a special operation is not found.
     */
    SPECIAL_OPERATION_NOT_FOUND("Operation-Error-01", "Special operation not found"),

    /**
     * Error occurs when the event node is not found.
     */
    EVENT_NODE_NOT_EXIST_ERROR("Operation-Error-02", "Event node does not exist"),


    /**
     * Error occurs when type of catalog operation can not be identified.
     */
    UNRECOGNIZED_CATALOG_OPERATION("Operation-Error-03", "Unrecognized catalog operation"),

    UNEXPECTED_NODE_TYPE("Operation-Error-04", "Unexpected node type."),

    /**
     * This is the last code, Operation-Error-05, so a new one would continue the sequence just
     * before the closing semicolon.
     */
    SORT_RELATION_BUILD_ERROR("Operation-Error-05", "Build sort index relation error"),
    ;

    private final String code;

    private final String description;

    /**
     * Codes here use the longer "Operation-Error-NN" form, unlike the "Entity-NN" and "Package-NN"
     * codes. The pair is stored exactly as given.
     */
    NodeOperationErrorCode(String code, String description) {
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
