package com.fr.dp.datasource.util;

/**
 * 常量
 */
public class ElasticSearchConstants {

    /**
     * 页面大小
     */
    public static final int PAGE_SIZE = 100;

    /**
     * 默认 Elastic批量大小
     */
    public static final int DEFAULT_BATCH_SIZE = 1000;
}
