package com.fr.base;

/**
 * 一份已取得的数据的来源信息
 */
public interface DataModelInfoProvider {

    /**
     * @return 取得这份数据执行的 sql
     */
    String getSql();
}
