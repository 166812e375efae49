/*
 * The request method and content type an API is configured to accept, built by Jackson from two
 * properties. Both are kept as given strings with no case or parameter normalisation, and either
 * can be null when its property is absent.
 */
package com.fr.dp.gateway.core.handler.pre.request;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * The HTTP method and content type an API accepts.
 */
public class RequestCheckConfigEntity implements HandlerConfigEntity {

    /**
     * No default is supplied for either field, so a reader has to handle null values itself.
     */
    private String requestMethod;
    private String requestContentType;

    @JsonCreator
    public RequestCheckConfigEntity(@JsonProperty("requestMethod") String requestMethod,
                                    @JsonProperty("requestContentType") String requestContentType) {
        this.requestMethod = requestMethod;
        this.requestContentType = requestContentType;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public void setRequestContentType(String requestContentType) {
        this.requestContentType = requestContentType;
    }
}
