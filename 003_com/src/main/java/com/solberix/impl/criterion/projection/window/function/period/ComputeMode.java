package com.solberix.impl.criterion.projection.window.function.period;

import java.io.Serializable;

/**
 * 同期对比
 * 同比值
 * 同比增量
 * 同比增长率
 * 环期对比
 * 环比值
 * 环比增量
 * 环比增长率
 * 上期值
 */
public enum ComputeMode implements Serializable {

    /**
     * 同期对比值
     */
    YOY_VALUE,
    /**
     * 同期对比增量
     */
    YOY_INCREMENT,
    /**
     * 同期对比增长率
     */
    YOY_RATE,
    /**
     * 环期对比值
     */
    MOM_VALUE,
    /**
     * 环期对比差值
     */
    MOM_INCREMENT,
    /**
     * 环期对比增长率
     */
    MOM_RATE,
    /**
     * 上期值
     */
    LAST_TERM_VALUE
}
