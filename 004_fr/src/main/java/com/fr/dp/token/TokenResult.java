package com.fr.dp.token;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Response of the WeChat Work and DingTalk token endpoints. errcode 0 means success; the token
 * then lives expires_in seconds. Field names follow the response JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenResult {

    private int errcode;

    private String errmsg;

    private String access_token;

    private int expires_in;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
