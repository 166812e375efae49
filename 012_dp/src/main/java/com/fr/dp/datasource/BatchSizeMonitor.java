package com.fr.dp.datasource;

/**
 * 周期内批的大小监视器
 *
 */
public interface BatchSizeMonitor {
    /**
     * 已经进入该批的数据行数
     *
     * @return 周期内数据行数
     */
    int getBatchCount();

    /**
     * 周期内数据占用的估算存储空间
     *
     * @return 大小
     */
    int getBatchSize();
}
