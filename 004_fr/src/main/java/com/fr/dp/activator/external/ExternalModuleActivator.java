package com.fr.dp.activator.external;

public interface ExternalModuleActivator {
    /**
     * 启动插件模块
     *
     * @return true: 启动成功
     */
    boolean start();

    /**
     * 停止插件模块
     *
     * @return true: 停止成功
     */
    boolean stop();
}
