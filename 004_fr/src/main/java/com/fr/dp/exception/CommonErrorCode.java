/*
 * Shared error codes for general failures: bean and config setup, JSON, XML and parameter parsing,
 * files, version and IP lookup, jar scans, HTTP calls, thread pools, plugins, admin roles and
 * module or log-db startup. Each constant pairs a DPCommon- code with an English fallback
 * description, and ErrorCode.getFormatErrorMessage uses that description only when no localized
 * text exists.
 */
package com.fr.dp.exception;

public enum CommonErrorCode implements ErrorCode {

    BEAN_INIT_ERROR("DPCommon-01", "Bean factory init error."),
    JSON_PARSE_ERROR("DPCommon-02", "Json parse error."),
    PARAM_PARSE_ERROR("DPCommon-03", "param parse error."),
    CONFIG_PARAM_ERROR("DPCommon-04", "config param verify error."),
    DUPLICATE_PARAM_ERROR("DPCommon-05", "Duplicate parameter error."),
    FILE_CREATE_ERROR("DPCommon-06", "File create error."),
    CONF_INIT_ERROR("DPCommon-07", "Config init error."),
    GET_VERSION_ERROR("DPCommon-08", "Get DP version error."),

    GET_LOCAL_IP_ERROR("DPCommon-10", "get local ip error."),
    PARAM_ROW_COLUMN_ERROR("DPCommon-11", "param unable to get the specified row and column data."),
    JAR_SCAN_ERROR("DPCommon-12", "scan jar file error."),
    HTTP_REQUEST_ERROR("DPCommon-13", "Http request error."),
    THREAD_POOL_START_ERROR("DPCommon-14", "Thread pool start error."),
    DB_CONFIG_UPDATE_ERROR("DPCommon-15", "Db config update error."),
    PLUGIN_NOT_STARTED("DPCommon-16", "Plugin not started yet."),
    JSON_FORMAT_ERROR("DPCommon-17", "Json format error"),
    XML_FORMAT_ERROR("DPCommon-18", "Xml format error"),
    ADMIN_USER_ROLE_UPDATE_ERROR("DPCommon-19", "update admin user role error"),
    PARAM_NAME_EMPTY_ERROR("DPCommon-20", "param name empty error."),
    MODULE_START_ERROR("DPCommon-21", "fdl module start failed"),
    THREAD_POOL_NOT_START_OR_SHUTDOWN("DPCommon-22", "Thread pool not start or shutdown."),
    LOG_DB_START_FAIL("DPCommon-23", "logDb start failed");

    /**
     * The code is also the suffix of the localization key, so changing it detaches any existing
     * translation; for example, DPCommon-01 is looked up as Dec-Fdl_DPCommon-01.
     */
    private final String code;
    private final String describe;

    CommonErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    /**
     * Returned untranslated; user-facing text comes from getFormatErrorMessage instead.
     */
    @Override
    public String getDescription() {
        return describe;
    }
}
