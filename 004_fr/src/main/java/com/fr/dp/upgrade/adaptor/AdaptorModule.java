package com.fr.dp.upgrade.adaptor;

/**
 * 各功能模块名称
 */
public enum AdaptorModule {
    // 通用模块
    COMMON,
    // 连接管理
    DATASOURCE,
    // 数据开发
    DATA_DEV,
    // 数据开发配置
    DATA_DEV_CONFIG,
    // 流任务
    DATA_STREAM,
    // 流任务配置
    DATA_STREAM_CONFIG,
    // 管道任务
    PIPELINE,
    // API服务
    SERVICE_API,
    // 应用服务
    SERVICE_APP,
    /**
     * Data lineage. Modules are compared with == in VersionAdaptor.
     */
    DATA_LINEAGE,
    ;
}
