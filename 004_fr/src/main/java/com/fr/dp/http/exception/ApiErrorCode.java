/*
 * Error codes for the HTTP API, each pairing a code string with an English description. The
 * ErrorCode contract reads them through getCode and getDescription.
 */
package com.fr.dp.http.exception;

import com.fr.dp.exception.ErrorCode;

public enum ApiErrorCode implements ErrorCode {
    /**
     * Callers pass these constants to FineDPException.asException, as FDLHttpRequestExecutor does
     * with HTTP_CONNECT_TIMEOUT. The code string is what reaches the resulting exception, and the
     * description gives the readable reason.
     */
    RECORD_MORE_THAN_ONE("Api_Error_001", "previous node send more than one record"),
    XML_FORMAT_INVALID("Api_Error_002", "xml format is illegal"),
    JSON_FORMAT_INVALID("Api_Error_003", "json format is illegal"),
    HTTP_CONNECT_TIMEOUT("Api_Error_004", "http connect timeout"),
    HTTP_RESPONSE_ERROR("Api_Error_005", "api response error"),
    UNSUPPORTED_HTTP_METHOD("Api_Error_006", "unsupported http method"),
    UNSUPPORTED_URL_DECODE("Api_Error_007", "param url decode error"),
    UNSUPPORTED_BODY_TYPE("Api_Error_007", "unsupported body type"),
    SSL_FILE_EXIST("Api_Error_008", "ssl file with the same filename exist"),
    REQUEST_TIMES_EXCEEDED_LIMIT("Api_Error_009", "request times exceeded limit");
    private final String code;
    private final String description;

    ApiErrorCode(String code, String description) {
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
