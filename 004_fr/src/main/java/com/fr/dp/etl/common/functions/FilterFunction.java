package com.fr.dp.etl.common.functions;

import java.io.Serializable;

/**
 * Returning true means the value passes; exceptions propagate to the caller.
 */
public interface FilterFunction<T>  extends Function, Serializable {
    /**
     * 判断是否需要过滤
     * @param value 输入值
     *
     * @return 是否通过
     *
     * @throws Exception 处理异常
     */
    boolean filter(T value) throws Exception;
}
