/*
 * Enumerates lineage failure cases, each pairing a code of the form LineageError_NNN with an
 * English description, both returned through the ErrorCode interface. LineageUtil raises
 * SQL_PARSE_ERROR when a connection is recorded as damaged.
 */
package com.fr.dp.lineage.exception;

import com.fr.dp.exception.ErrorCode;

public enum LineageErrorCode implements ErrorCode {

    NODE_NOT_FOUND_ERROR("LineageError_001", "Node not found."),

    NODE_DUPLICATE_ERROR("LineageError_002", "Node duplicate error."),

    UNREGISTER_RESOURCE_TYPE_ERROR("LineageError_003", "Unregister resource type error."),

    GRAPH_HAS_CHANGED_ERROR("LineageError_004", "Graph has changed."),

    UNRECOGNIZED_RESOURCE_TYPE_ERROR("LineageError_005", "Unrecognized resource type."),

    SQL_PARSE_ERROR("LineageError_006","Sql parse error.");


    private final String code;

    private final String description;

    LineageErrorCode(String code, String description) {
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
