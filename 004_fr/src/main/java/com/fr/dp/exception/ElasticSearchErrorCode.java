/*
 * Error code for a failed HTTP request to ElasticSearch; the constant carries its code string and
 * description, both read through the ErrorCode getters.
 */
package com.fr.dp.exception;

public enum ElasticSearchErrorCode implements ErrorCode {

    HTTP_ERROR("DP_ES_001", "ElasticSearch http request error");

    private final String code;
    private final String description;

    ElasticSearchErrorCode(String code, String description) {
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
