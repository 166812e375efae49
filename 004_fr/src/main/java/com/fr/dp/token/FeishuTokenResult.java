/*
 * A bean that Jackson fills from the token endpoint's JSON reply; unknown fields are skipped, and
 * the token field is bound to its snake-case JSON name.
 */
package com.fr.dp.token;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response of the Feishu tenant access token endpoint. code 0 means success; the token then
 * lives expire seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeishuTokenResult {

    /**
     * If the reply has no code field the int keeps its default 0, the same value as success.
     */
    private int code;

    private String msg;

    /**
     * The name is declared on the field and on both accessors so reading and writing both use
     * "tenant_access_token" rather than "tenantAccessToken".
     */
    @JsonProperty("tenant_access_token")
    private String tenantAccessToken;

    private int expire;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JsonProperty("tenant_access_token")
    public String getTenantAccessToken() {
        return tenantAccessToken;
    }

    @JsonProperty("tenant_access_token")
    public void setTenantAccessToken(String tenantAccessToken) {
        this.tenantAccessToken = tenantAccessToken;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}
