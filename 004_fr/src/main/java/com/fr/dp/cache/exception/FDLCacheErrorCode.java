package com.fr.dp.cache.exception;

import com.fr.dp.exception.ErrorCode;

/**
 * the code is {@code Cache_Error_XXX}
 *
 */
public enum FDLCacheErrorCode implements ErrorCode {
    /**
     * error code for absent key.
     */
    KEY_ABSENT_ERROR("Cache_Error_001", "Unable to find the specified key."),

    /**
     * error code for invalid key.
     */
    INVALID_KEY_ERROR("Cache_Error_002", "Invalid key error."),

    /**
     * error code for get error.
     */
    GET_VALUE_ERROR("Cache_Error_003", "Get value error."),

    /**
     * error code for set failed.
     */
    SET_VALUE_ERROR("Cache_Error_004", "Set value error."),

    /**
     * error code for delete failed.
     */
    DELETE_VALUE_ERROR("Cache_Error_005", "Delete value error."),

    /**
     * invalid state error code.
     */
    INVALID_STATE_ERROR("Cache_Error_006", "Invalid state error."),

    /**
     * unknown notification type error.
     */
    UNKNOWN_NOTIFICATION_TYPE_ERROR("Cache_Error_007", "Unknown notification type error."),

    /**
     * maximum limitation exceed error.
     */
    MAXIMUM_EXCEED_ERROR("Cache_Error_008", "Exceeding the maximum limit."),

    /**
     * redis unclassified command error.
     */
    UNCLASSIFIED_REDIS_COMMAND_ERROR("Cache_Error_009", "Unclassified redis command error."),

    /**
     * duplicate name exception.
     */
    DUPLICATE_NAME_ERROR("Cache_Error_010", "Duplicate name error."),

    /**
     * invalid value exception.
     */
    INVALID_VALUE_ERROR("Cache_Error_011", "Invalid value error.");


    /**
     * Stable identifier of the form Cache_Error_NNN. Each constant uses a distinct number, so a
     * new constant should take the next unused one rather than reuse an existing one.
     */
    private final String code;
    private final String description;

    /**
     * The description is fixed English text per constant. Details about a particular failure go
     * into the message of the exception built from the code.
     */
    FDLCacheErrorCode(String code, String description) {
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
