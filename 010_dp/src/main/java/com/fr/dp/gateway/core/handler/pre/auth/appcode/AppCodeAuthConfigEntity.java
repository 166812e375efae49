/*
 * Holds the app code for app code authentication, built by Jackson from the "code" property; the
 * app code handler compares the trimmed Authorization header with this value as a whole string.
 */
package com.fr.dp.gateway.core.handler.pre.auth.appcode;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * The app code a caller must send in the Authorization header.
 */
public class AppCodeAuthConfigEntity implements HandlerConfigEntity {

    private String code;

    @JsonCreator
    public AppCodeAuthConfigEntity(@JsonProperty("code") String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
