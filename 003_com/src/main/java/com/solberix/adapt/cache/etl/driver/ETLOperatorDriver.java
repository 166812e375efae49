/*
 * A generic driver: isMatch tests an operator, and handle processes it with a context.
 */
package com.solberix.adapt.cache.etl.driver;

/**
 * 1. 判断是否匹配
 * 2. 开始处理
 *
 */
public interface ETLOperatorDriver<K, R, C> {
    boolean isMatch(K operator);

    R handle(C context, K operator);
}
