package com.fr.dp.etl.common.functions;

import java.io.Serializable;
import java.util.List;

/**
 * 分隔函数
 *
 */
public interface FlatMapFunction<T> extends Function, Serializable {
    /**
     * 分隔数据的方法
     * @param value 输入值
     * @return 分隔后的数据
     */
    List<T> flatMap(T value) throws Exception;
}
