/*
 * Lists the data-service error cases as enum constants, each pairing a code string with a short
 * English description exposed through the ErrorCode interface. Callers pass a constant where an
 * ErrorCode is expected, and getCode and getDescription read back the two values set in the
 * constructor. The codes are plain strings, so anything that compares them must use the exact text
 * given here.
 */
package com.fr.dp.service.work.exception;

import com.fr.dp.exception.ErrorCode;

public enum DataServiceErrorCode implements ErrorCode {
    /**
     * 预览错误
     */
    PREVIEW_ERROR("DataServiceError_001", "preview error."),
    /**
     * 执行错误
     */
    EXECUTE_ERROR("DataServiceError_002", "execute error."),
    /**
     * 上线状态的服务不允许修改
     */
    EDIT_ONLINE_TASK_ERROR("DataServiceError_003", "online task can not be edited."),
    /**
     * 执行超时
     */
    EXECUTE_TIMEOUT("DataServiceError_004", "execute timeout."),

    /**
     * Covers failure to read the body of an incoming request.
     */
    GET_REQUEST_BODY_ERROR("DataServiceError_005", "get request body error"),
    /**
     * 重复上线
     */
    API_ALREADY_ONLINE_ERROR("DataServiceError_006", "api is already online"),
    /**
     * 重复离线
     */
    API_ALREADY_OFFLINE_ERROR("DataServiceError_007", "api is already offline"),

    /**
     * 构建task失败
     */
    BUILD_TASK_ERROR("DataServiceError_008", "build task error"),

    /**
     * Generic code for request parameters that fail validation.
     */
    REQUEST_PARAM_ERROR("DataServiceError_009", "Invalid parameters."),

    /**
     * Used when a folder still has children and so cannot be deleted.
     */
    DELETE_NON_EMPTY_FOLDER_ERROR("DataServiceError_010", "can't delete non-empty folder"),

    /**
     * Raised when parameters embedded in SQL do not pass their checks.
     */
    SQL_PARAM_INVALID_ERROR("DataServiceError_011", "params in sql is invalid"),
    API_NOT_EXIST_ERROR("DataServiceError_012", "api not exist"),

    /**
     * Reports an IP address string that cannot be parsed.
     */
    IP_FORMAT_ERROR("DataServiceError_013", "ip format error"),

    DUPLICATE_NAME_ERROR("DataServiceError_014", "Duplicate name exist"),
    /**
     * From here through DataServiceError_20 the codes carry two digits instead of three, so a
     * lookup by code string must use these exact forms.
     */
    READ_API_TASK_ERROR("DataServiceError_15", "Read API task error"),
    DUPLICATE_URL_ERROR("DataServiceError_16", "Duplicate url error"),
    CREATE_API_TASK_ERROR("DataServiceError_17", "Create api task error"),
    LICENSE_EXPIRE_ERROR("DataServiceError_18", "License expire error"),

    /**
     * Marks SQL rejected as a possible injection, distinct from SQL_PARAM_INVALID_ERROR.
     */
    SQL_INJECT_DETECTED_ERROR("DataServiceError_19", "Sql inject detected."),

    /**
     * Deleting an app is refused while APIs are still bound to it.
     */
    NON_EMPTY_APP_DELETE_ERROR("DataServiceError_20", "Binding apis exists, can't delete"),

    APP_NOT_EXIST_ERROR("DataServiceError_021", "app not exist"),

    /**
     * Raised when creating another app would go past the allowed number of apps.
     */
    APP_COUNT_EXCEED_ERROR("DataServiceError_023", "app count exceed."),

    /**
     * Stops an online API from being overwritten, in line with EDIT_ONLINE_TASK_ERROR.
     */
    TRANSFER_ONLINE_API_ERROR("DataServiceError_024", "can't override online api"),
    /**
     * 删除app失败
     */
    APP_REMOVE_ERROR("DataServiceError_025", "can not delete app"),
    /**
     * restriction类型无法识别
     */
    QUERY_RESTRICTION_TYPE_ERROR("DataServiceError_026", "unidentified restriction type."),

    /**
     * app授权过期
     */
    AUTHORIZATION_EXPIRED_ERROR("DataServiceError_027", "authorization expired."),

    /**
     * The semicolon ends the constants; a new code goes before it with a comma after the previous
     * entry.
     */
    SAVE_TASK_ERROR("DataServiceError_028", "save task error");

    private final String code;
    private final String description;

    /**
     * Stores both values as final fields, so each constant's code and description are fixed once
     * the enum is loaded.
     */
    DataServiceErrorCode(String code, String description) {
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
