package com.fr.dp.etl.common.functions;

import java.io.Serializable;

/**
 * map 处理函数
 * @param <T> 输入类型
 * @param <O> 输出类型
 */
public interface MapFunction<T, O> extends Function, Serializable {
    /**
     * 处理函数
     * @param value 待处理的值
     * @return 处理结果
     */
    O map(T value) throws Exception;
}
