package com.fr.restriction;

import com.fr.restriction.dimension.Dimension;

/**
 * 一种限制: 建立被限制的量, 检查其当前值
 *
 * @param <T> 值类型
 */
public interface RestrictionDealer<T> {

    Dimension<T> create(T initial);

    /**
     * @throws RuntimeException 超出限制
     */
    void check(Dimension<T> dimension);
}
