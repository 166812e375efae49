package com.fr.dp.query.group;

import java.util.function.Function;

/**
 * Holds a measure processing function, which apply then runs.
 */
public interface FdlMeasureFunction {

    /**
     * 设置函数处理
     * @param function 函数
     */
    void setFunction(Function<FdlMeasure, Object> function);

    /**
     * 使用处理函数处理字段内容
     * @return apply 结果
     */
    Object apply();
}
