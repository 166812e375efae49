package com.fr.dp.datasource.constant;

/**
 * 数据源配置项常量
 */
public class DataSourceConfigConstants {

    /**
     * 分区表配置
     */
    public static final String PARTITION_CONFIG = "partitionConfig";

    /**
     * 分发类型配置
     */
    public static final String DISTRIBUTE_CONFIG = "distributeConfig";
}
