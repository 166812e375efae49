package com.fr.dp.query.group;

import java.util.List;

/**
 * 度量
 */
public interface FdlMeasure extends FdlMeasureFunction {

    /**
     * 获取字段名称
     */
    String getFieldName();

    /**
     * 获取别名
     */
    String getAlias();

    /**
     * 获取属性类型
     */
    int getFieldType();

    /**
     * 返回基础的度量类型
     */
    BaseFdlMeasure buildBaseFdlMeasure();

    /**
     * 有效性检查
     * @param results 检查结果返回
     */
    void checkValid(List<String> results);

    /**
     * 获取类型
     */
    String getType();
}
