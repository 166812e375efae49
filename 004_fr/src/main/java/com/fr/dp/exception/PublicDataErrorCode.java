/*
 * Error codes for the public-data flow: creating the ETL table, writing public data, mapping
 * column names, getting a token, fetching and converting data (failure or timeout), appending to
 * the Polars data lake, and switching to the realtime or db table. Codes run PublicData_01 to
 * PublicData_10.
 */
package com.fr.dp.exception;

/**
 * 公共数据错误码
 */
public enum PublicDataErrorCode implements ErrorCode {

    /**
     * 创建表 ETL失败
     */
    CREATE_TABLE_ERROR("PublicData_01","create etl table Failed"),

    /**
     * 写入公共数据失败
     */
    WRITE_PUBLIC_DATA_ERROR("PublicData_02", "Failed to write data to public data"),

    /**
     * 字段映射错误
     */
    FIELD_MAPPING_ERROR("PublicData_03", "Public data column name does not exist"),

    /**
     * 从FineBI获取token失败
     */
    TOKEN_GET_FAILED("PublicData_04", "Failed to get token from SolbeRix"),

    /**
     * 从FineBI获取数据超时
     */
    DATA_GET_TIMEOUT("PublicData_05", "Get data from SolbeRix out of time"),

    /**
     * 从FineBI获取数据失败
     */
    DATA_GET_FAILED("PublicData_06", "Failed to fetch data from SolbeRix"),

    /**
     * BI数据转换失败
     */
    DATA_CONVERSION_FAILED("PublicData_07", "bi data conversion error"),

    /**
     * 写入Polars湖失败
     */
    APPEND_POLARS_DATA_LAKE_FAILED("PublicData_08", "Failed to append polars data lake"),

    /**
     * 切换到实时表失败
     */
    SWITCH_TO_REALTIME_TABLE("PublicData_09", "Switch to realtime table failed"),

    /**
     * 切换到db表失败
     */
    SWITCH_TO_DB_TABLE_FAILED("PublicData_10", "Switch to db table failed");

    /**
     * The code forms the localization key. Some English descriptions name an external service
     * where the Javadoc names another system, and the shown text is what users see without a
     * translation.
     */
    private final String code;
    private final String describe;

    PublicDataErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return describe;
    }

}
