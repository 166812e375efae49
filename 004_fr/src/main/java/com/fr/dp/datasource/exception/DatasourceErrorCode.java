/*
 * Error codes for datasource-level failures across many types: type lookup, parameters, API
 * readers, files, gpload and gpfdist, MongoDB, Kafka, Redshift, SAP and others. Each constant
 * keeps a final code string and an English description, set in the constructor and returned as
 * they are by the ErrorCode getters.
 */
package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;

public enum DatasourceErrorCode implements ErrorCode {
    DATASOURCE_TYPE_EMPTY_ERROR("DatasourceError-000", "Datasource type is empty."),
    UNSUPPORTED_DATASOURCE_TYPE("DatasourceError-001", "Unsupported datasource type or driver."),
    UNSUPPORTED_STEP_TYPE("DatasourceError-002", "Unsupported step type."),
    PARAM_NOT_FOUND("DatasourceError-003", "Parameter not found."),
    PARAM_RENDER_ERROR("DatasourceError-004", "Parameter render error."),
    /**
     * The description names the three settings that must be non-empty: url, authMethod and
     * requestMethod.
     */
    API_CONFIG_ERROR("DatasourceError-005", "ApiReader's config url/authMethod/requestMethod is empty."),
    API_DATA_INVALID_ERROR("DatasourceError-006", "ApiReader data invalid error."),
    PARAM_OUT_TOO_LARGE_ERROR("DatasourceError-007", "Parameter output result too large."),
    TABLE_DATA_REMOVED_ERROR("DatasourceError-008", "Cached table data has been removed."),
    TABLE_DATA_NAME_INVALID("DatasourceError-009", "dateset data name is invalid."),

    DATABASE_NOT_SUPPORT_DELETE("DatasourceError-010", "database not support delete"),

    DATABASE_NOT_SUPPORT_UPDATE("DatasourceError-011", "database not support update"),
    GET_API_DATA_ERROR("DatasourceError-012", "Get api data error"),

    /**
     * Reports a failed default-schema lookup; it is distinct from DBErrorCode.GET_SCHEMA_ERROR,
     * which carries a DBUtilErrorCode code.
     */
    GET_SCHEMA_ERROR("DatasourceError-013", "get default schema error"),

    /**
     * The gpload and gpfdist codes run from 014 to 020, with GET_ERROR_DATA_ERROR at 016 among
     * them.
     */
    GPLOAD_REUSE_TABLE_ERROR("DatasourceError-014", "init reuse table error"),

    GPFDIST_START_ERROR("DatasourceError-015", "gpfdist start error"),

    GET_ERROR_DATA_ERROR("DatasourceError-016", "get error data failed"),

    GPFIDIST_EVN_ERROR("DatasourceError-018", "check gpfdist env error"),

    GPLOAD_IP_EMPTY_ERROR("DatasourceError-019", "ip is empty."),

    GPLOAD_GET_META_ERROR("DatasourceError-020", "get metadata error"),

    /**
     * The MongoDB, Kafka and general column-failure codes carry nearly the same description and
     * differ only by code.
     */
    MONGO_GET_COLUMN_ERROR("DatasourceError-021", "get column error"),

    MONGO_GET_DATA_ERROR("DatasourceError-022", "get mongodb data error"),

    GET_NREBMS_CONNECTION_ERROR("DatasourceError-023", "get NRdbms connection error"),

    CAN_NOT_FIND_DS_TYPE_ERROR("DatasourceError-024", "can't find ds type"),

    DATASOURCE_PROPERTY_ERROR("DatasourceError-025", "read datasource property error"),

    INVALID_SQL_ERROR("DatasourceError-026", "provide sql contains invalid character"),

    SAP_RFC_GET_DATA_ERROR("DatasourceError-027", "get SAP data error"),

    KERBEROS_AUTH_ERROR("DatasourceError-028", "kerberos auth error"),

    CANNOT_GET_CONNECT("DatasourceError-029", "can not get connect"),

    GET_FILE_RESULT_ERROR("DatasourceError-030", "get file result error"),

    GET_FILE_COLUMN_ERROR("DatasourceError-031", "get file columns error"),

    /**
     * These three switch to the FDL_Datasource_Error_ form with underscores, and the list returns
     * to the DatasourceError- prefix at 035, so the code strings do not share a single pattern.
     */
    CREATE_SCHEMA_ERROR("FDL_Datasource_Error_032", "create schema error, please check user has create schema permission."),
    GET_STAGING_ERROR("FDL_Datasource_Error_033", "get staging table error."),

    PG_COPY_ERROR("FDL_Datasource_Error_034", "copy execute error."),

    GET_COLUMN_ERROR("DatasourceError-035", "get column error"),

    PREVIEW_DATA_INVALID("DatasourceError-036", "preview data is invalid."),

    KAFKA_GET_COLUMN_ERROR("DatasourceError-037", "get column error."),

    TEST_CONNECTION_ERROR("DatasourceError-038", "test connect error."),

    PG_COPY_END_ERROR("DatasourceError-039", "copy end error."),

    /**
     * Redshift codes 040 to 045 cover the ssh_manifest file, the local temp path and the S3 upload
     * steps.
     */
    REDSHIFT_GET_ENDPOINT_ERROR("DatasourceError-040", "ssh_manifest get endpoint error."),

    REDSHIFT_WRITE_SSH_MANIFEST_ERROR("DatasourceError-041", "ssh_manifest local write error."),

    REDSHIFT_GET_LOCAL_TEMP_PATH_ERROR("DatasourceError-042", "get local temp path error."),

    REDSHIFT_UPLOAD_S3_ERROR("DatasourceError-043", "upload s3 error."),

    REDSHIFT_CREATE_SSH_MANIFEST_DIR_ERROR("DatasourceError-044", "create ssh_manifest dir error."),

    REDSHIFT_NOT_SUPPORT_MODE_ERROR("DatasourceError-045", "not support mode error."),

    CONNECTION_UPGRADE_ERROR("DatasourceError-046", "datasource connection upgrade error."),

    GET_PARTITION_CONF_NOT_SUPPORTED("DatasourceError-047", "get partition config is not supported for this connection"),

    /**
     * The last constant closes the list with a semicolon; new codes go before it.
     */
    GET_TABLE_TYPE_ERROR("DatasourceError-048", "get table type error.");

    /**
     * Both fields are final, so each constant's code and description never change after the class
     * is loaded.
     */
    private final String code;

    private final String description;

    DatasourceErrorCode(String code, String description) {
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
