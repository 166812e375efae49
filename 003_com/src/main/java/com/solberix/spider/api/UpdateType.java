package com.solberix.spider.api;

/**
 * Kinds of update; several match UpdateConnector methods such as full, source, increase,
 * decrement, etl and commit.
 */
public enum UpdateType {
    FULL, // 全量快速更新
    INCREASE, // 增加增量
    DECREMENT, // 减出增量
    ETL,
    FAST, // 快速版本
    SOURCE, // 全量更新
    RELATION, // 创建新关联
    COMMIT,//提交本次更新
    FINAL_RELEASE,//针对旧spider，进行元数据发表
    DELETE,//删表
    WRITE_DATA//让旧spider直接读新git并写入

}
