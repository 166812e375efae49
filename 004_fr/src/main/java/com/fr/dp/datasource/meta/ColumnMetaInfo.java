package com.fr.dp.datasource.meta;

/**
 * 列元数据信息
 */
public interface ColumnMetaInfo {
    /**
     * 获取列名
     *
     * @return 列名
     */
    String getName();

    /**
     * 获取列类型
     *
     * @return 列类型
     */
    int getColumnType();

    /**
     * 获取列类型名称
     *
     * @return 列类型名称
     */
    String getColumnTypeName();

    /**
     * 获取精度
     *
     * @return 精度
     */
    int getPrecision();

    /**
     * 获取刻度
     *
     * @return 刻度
     */
    int getScale();
}
