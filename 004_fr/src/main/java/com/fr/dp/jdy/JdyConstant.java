/*
 * Shared constants for calling the remote form API: endpoint paths, the bearer header format, the
 * timestamp format, page and batch sizes, and retry rules. API_LIMIT is the per-key global budget
 * that JdyRateLimiter enforces, and MAX_API_KEY_SIZE bounds its cache of per-key limiters.
 * REDIS_KEY_PREFIX starts every cluster limiter key. FILTER_TEXT_ARRAY_METHOD and JDY_DELIMITER
 * decide when text filter values are split.
 */
package com.fr.dp.jdy;

import com.fr.third.guava.collect.Sets;

import java.util.Set;

/**
 * @description : 简道云常量
 */
public interface JdyConstant {

    /**
     * API_BASE
     */
    String API_BASE = "https://api.jiandaoyun.com/api";

    /**
     * APP_URL
     */
    String APP_URL = "/v5/app/list";
    /**
     * ENTRY_URL
     */
    String ENTRY_URL = "/v5/app/entry/list";
    /**
     * COLUMN_URL
     */
    String COLUMN_URL = "/v5/app/entry/widget/list";
    /**
     * DATA_URL
     */
    String DATA_URL = "/v5/app/entry/data/list";
    /**
     * CREATE_URL
     */
    String CREATE_URL = "/v5/app/entry/data/create";
    /**
     * BATCH_CREATE_URL
     */
    String BATCH_CREATE_URL = "/v5/app/entry/data/batch_create";
    /**
     * UPDATE_URL
     */
    String UPDATE_URL = "/v5/app/entry/data/update";
    /**
     * DELETE_URL
     */
    String DELETE_URL = "/v5/app/entry/data/delete";
    /**
     * BATCH_DELETE_URL
     */
    String BATCH_DELETE_URL = "/v5/app/entry/data/batch_delete";

    /**
     * AUTHORIZATION
     */
    String AUTHORIZATION = "Authorization";
    /**
     * AUTHORIZATION_TOKEN
     */
    String AUTHORIZATION_TOKEN = "Bearer %s";

    /**
     * TIMESTAMP_FORMAT
     */
    String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * UTC offset, matching the literal 'Z' at the end of TIMESTAMP_FORMAT.
     */
    String TIME_ZONE_ID = "+00:00";

    /**
     * app limit
     */
    int APP_LIMIT = 100;

    /**
     * entry limit
     */
    int ENTRY_LIMIT = 100;

    /**
     * data limit
     */
    int DATA_LIMIT = 100;

    /**
     * batch size
     */
    int BATCH_SIZE = 100;

    /**
     * api rate limit
     */
    int API_LIMIT = 50;

    /**
     * max api key size，超过大小后使用LRU淘汰
     */
    int MAX_API_KEY_SIZE = 1000;

    /**
     * redis key prefix
     */
    String REDIS_KEY_PREFIX = "fxp:ratelimit:";

    /**
     * 重试次数
     */
    int RETRY = 3;

    /**
     * 需要重试的错误码
     */
    Set<Integer> RETRY_CODES = Sets.newHashSet(8303, 8304, 9007);

    /**
     * 分隔符
     */
    String JDY_DELIMITER = ",";

    /**
     * 数组类型
     */
    Set<String> FILTER_TEXT_ARRAY_METHOD = Sets.newHashSet("in", "nin");

    int TIME_OUT = 60;

}
