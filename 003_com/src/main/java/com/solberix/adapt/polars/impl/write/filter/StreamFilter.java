package com.solberix.adapt.polars.impl.write.filter;

/**
 * 数据流筛选器
 */
public interface StreamFilter {

    /**
     * 判断是否匹配当前Object[] 数据：通常需要筛选该数据所在的列
     * @param rowValue :一行数据
     * @return true: 匹配、false相反
     */
    boolean match(Object[] rowValue);
}
