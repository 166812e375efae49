package com.fr.decision.sync;

/**
 * 同步用户的策略
 */
public enum Strategy {

    /**
     * 全量覆盖: 同步后同步来源的用户与数据源完全一致, 数据源中已没有的用户被删除
     */
    FULL_COVER,

    /**
     * 增量更新: 只新增和更新用户, 不删除
     */
    INCREMENTAL_UPDATE
}
