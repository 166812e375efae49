package com.fr.base;

import com.fr.data.impl.Connection;
import com.fr.script.Calculator;

/**
 * 通过数据连接取数的数据集
 */
public interface TableDataConnection {

    /**
     * @return 取数使用的数据连接
     */
    Connection getDatabase();

    /**
     * 上次缓存的数据是否仍然可用; 默认不可用, 每次重新取数
     *
     * @param calculator          计算器
     * @param lastCachedDataModel 上次缓存的数据的信息
     */
    default boolean isCacheValid(Calculator calculator, DataModelInfoProvider lastCachedDataModel) {
        return false;
    }
}
