package com.fr.dp.service.work.interfaces.dto;

import com.fr.dp.service.work.domain.dataobject.APIInfo;

/**
 * API info of a test call: the API's own info plus the expiry of the authorization the test
 * runs under, in epoch milliseconds; -1 means it never expires.
 */
public class APITestInfoDTO extends APIInfo {

    private long expireTime = -1L;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
