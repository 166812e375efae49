package com.fr.dp.exception;

/**
 * xml异常类型
 */
public enum XmlParseErrorCode implements ErrorCode {


    /**
     * xml parse error
     */
    XML_PARSE_ERROR("DP_XML_001", "xml parse error"),
    /**
     * xml format error
     */
    XML_FORMAT_ERROR("DP_XML_002", "xml format error"),

    /**
     * xml root node number over 1
     */
    XML_ROOT_OVER_ONE("DP_XML_003", "xml root node number over 1"),

    /**
     * xml path format error
     */
    XML_PATH_FORMAT_ERROR("DP_XML_004", "xml path format error"),
    /**
     * xml data stream error
     */
    XML_DATA_STREAM_ERROR("DP_XML_005", "xml data stream error"),
    /**
     * xml namespace error
     */
    XML_NAMESPACE_URI_ERROR("DP_XML_006", "xml namespace error");

    /**
     * Codes DP_XML_001 to DP_XML_006 map to keys "Dec-Fdl_DP_XML_001" and so on. XML_FORMAT_ERROR
     * here is distinct from CommonErrorCode.XML_FORMAT_ERROR, which uses DPCommon-18.
     */
    private final String code;
    private final String description;

    XmlParseErrorCode(String code, String description) {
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
