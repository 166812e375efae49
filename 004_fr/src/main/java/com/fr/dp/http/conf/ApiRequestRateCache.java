package com.fr.dp.http.conf;

import com.fr.dp.http.request.RequestFrequencyEntity;

/**
 * Per-API request rate limiting, keyed by API id.
 */
public interface ApiRequestRateCache {

    /**
     * 流控
     * api接口频率校验
     * @param apiId api id
     * @param frequencyEntity api频率配置
     */
    void tryAcquire(String apiId, RequestFrequencyEntity frequencyEntity);

    /**
     * 删除流控记录
     * @param apiId api id
     */
    void remove(String apiId);

}
