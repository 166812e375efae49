package com.fr.config;

/**
 * 整体更新前可以安全清空的配置
 */
public interface SafeUpdate {

    /**
     * 清空全部配置项, 之后再写入新值
     */
    void safeRemoveAll();
}
