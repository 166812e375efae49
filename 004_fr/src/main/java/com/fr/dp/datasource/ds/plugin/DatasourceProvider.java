package com.fr.dp.datasource.ds.plugin;

import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.stable.fun.mark.Mutable;

/**
 * 自定义的数据库插件接口
 */
public interface DatasourceProvider extends Mutable {

    /**
     * 数据库类型
     * 需要确保不会与已经存在的类型重复
     *
     * @return 数据库类型
     */
    String dsType();

    /**
     * 数据库类型名称
     *
     * @return 数据库类型名称
     */
    String dsTypeName();


    /**
     * 读可用
     *
     * @return 读可用
     */
    boolean readAvailable();

    /**
     * 写可用
     *
     * @return 写可用
     */
    boolean writeAvailable();

    /**
     * 是否支持该系统环境
     *
     * @return boolean
     */
    boolean isSupport();

    /**
     * 检查是否支持
     * 不支持的话，需要抛出错误，阻止初始化
     *
     */
    void checkSupport();

    /**
     * No default is given, so every provider, relational or file based, has to supply its own
     * facade.
     */
    DatasourceFacade getDatasourceFacade();
}
