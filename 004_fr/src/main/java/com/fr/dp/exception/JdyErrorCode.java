/*
 * Error codes for Jdy requests: empty responses, bad requests, network I/O, retry and rate limits,
 * column filters, byte-size and subform limits, a missing API key, unsupported field types,
 * connection upgrades, illegal parameters and illegal certificate file names. Codes use the
 * DP_JDY_ prefix.
 */
package com.fr.dp.exception;

public enum JdyErrorCode implements ErrorCode {
    /**
     * no data error
     */
    NO_DATA_RETURN("DP_JDY_001", "request has no data return."),
    /**
     * request error
     */
    BAD_REQUEST("DP_JDY_002", "request error."),
    /**
     * net error
     */
    NET_IO_ERROR("DP_JDY_003", "net error."),
    /**
     * retry limit error
     */
    RETRY_OUT_LIMIT("DP_JDY_004", "try request out of limit."),
    /**
     * filter column error
     */
    FILTER_COLUMN_ERROR("DP_JDY_005", "filter column error."),
    /**
     * byte size limit error
     */
    BYTE_SIZE_LIMIT_EXCEEDED("DP_JDY_006", "byte size out of limit."),
    /**
     * subform limit error
     */
    SUBFORM_LIMIT_EXCEEDED("DP_JDY_007", "subform out of limit."),
    /**
     * limit acquire error
     */
    LIMIT_ACQUIRE_ERROR("DP_JDY_008", "limit acquire error."),
    /**
     * apikey null error
     */
    APIKEY_NULL_ERROR("DP_JDY_009", "apikey should not be null."),
    /**
     * unsupported field type
     */
    UNSUPPORTED_TYPE_ERROR("DP_JDY_010", "Unsupported type."),

    /**
     * These last three codes have four digits (0011–0013) while the earlier ones have three
     * (001–010), so lookups and localization keys must use the exact string.
     */
    CONNECTION_UPGRADE_ERROR("DP_JDY_0011", "jdy connection upgrade error."),

    ILLEGAL_PARAMS_ERROR("DP_JDY_0012", "illegal params error."),

    ILLEGAL_CERT_FILE_NAME("DP_JDY_0013", "illegal cert file name.");


    /**
     * Together with Dec-Fdl_, the code forms the localization key that getFormatErrorMessage
     * checks before falling back to description.
     */
    private final String code;

    private final String description;

    JdyErrorCode(String code, String description) {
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
