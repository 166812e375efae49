/*
 * Error codes for failures in dealing with other modules: handler registration, external tables,
 * data fetch and conversion, user lookup, connections, tokens and timeouts.
 */
package com.fr.dp.exception;

/**
 * 外部模块相关的错误码
 */
public enum ExternalModuleErrorCode implements ErrorCode {
    /**
     * Code strings mix numbered forms such as External-table-01 with descriptive ones such as
     * External-data-get-failed, so no number can be parsed from every code.
     */
    EXTERNAL_HANDLER_REGISTER_ERROR("External-Handler-01", "Encountered a problem when registering an external handler."),
    EXTERNAL_TABLE_NOT_EXIST("External-table-01", "Failed to add etl to bi"),
    EXTERNAL_TABLE_UPDATE_FAILED("External-table-02", "table update failed"),
    EXTERNAL_TABLE_DATA_READ_ERROR("External-table-data-read-01", "An error was encountered when accessing external module data"),
    EXTERNAL_DATA_GET_FAILED("External-data-get-failed", "Failed to fetch data from other project modules"),
    EXTERNAL_DATA_CONVERSION_FAILED("External-data-conversion-failed", "bi data conversion error"),
    EXTERNAL_USERNAME_CONVERT_FAILED("External-username-convert-userID-failed", "Failed to get username or userId"),
    EXTERNAL_CONNECTION_CONFIG_ERROR("External-connection-config-error", "Data connection detection failed"),
    EXTERNAL_BI_TABLE_ERROR("External-BI-Table-error", "Error accessing public dataset table"),
    EXTERNAL_TOKEN_GET_FAILED("External-token-get-failed", "Failed to get token from other project modules"),
    EXTERNAL_DATA_GET_TIMEOUT("External-data-get-timeout", "Get data from other project modules out of time");

    private final String code;
    private final String description;

    /**
     * The pair set here is exactly what getCode and getDescription return.
     */
    ExternalModuleErrorCode(String code, String description) {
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
