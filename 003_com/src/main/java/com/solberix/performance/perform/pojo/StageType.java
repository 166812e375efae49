package com.solberix.performance.perform.pojo;

/**
 * convert handles DEFAULT, CACHE_HIT, PERFORM_SITUATIONS and EDIT_CACHE_VISIT; any other constant
 * is skipped.
 */
public enum StageType {
    /**
     * 默认的记录类型
     */
    DEFAULT("default"),
    /**
     * 拆分表达式记录类型
     */
    SPLIT("split"),
    /**
     * 执行cube的记录类型
     */
    CUBE("cube"),
    /**
     * 缓存命中记录类型
     */
    CACHE_HIT("cacheHit"),
    /**
     * 执行情况
     */
    PERFORM_SITUATIONS("performSituations"),
    /**
     * 编辑区查询计算详情
     */
    EDIT_CACHE_VISIT("editCacheVisit");

    private String type;

    StageType(String type) {
        this.type = type;
    }
}
