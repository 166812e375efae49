/*
 * Defines how to obtain the location of a plugin config file. It also declares a StableKey typed
 * to this interface and the fixed relative path "update/plugins.properties".
 */
package com.fr.update.plugins;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 一个升级插件配置文件(properties: priority, description, pluginId)的位置, 为工作目录下的相对路径
 */
public interface UpdatePluginsConfigPath {

    StableKey<UpdatePluginsConfigPath> KEY = new BaseStableKey<>();

    /**
     * 读完全部配置后删除的配置文件
     */
    String CONFIG_PATH = "update/plugins.properties";

    /**
     * @return 配置文件的相对路径
     */
    String getPath();
}
