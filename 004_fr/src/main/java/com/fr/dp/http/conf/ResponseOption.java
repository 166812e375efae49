package com.fr.dp.http.conf;

/**
 * Response选项
 */
public interface ResponseOption {
    /**
     * RespBody
     */
    String RESPONSE_BODY = "responseBody";
    /**
     * RespHeader
     */
    String HEADER = "header";
    /**
     * RespCode
     */
    String STATUS_CODE = "statusCode";
}
