/*
 * Static access to platform managers; getCacheProvider returns the CacheManager singleton
 * instance.
 */
package com.fr.general;

import com.fr.file.CacheManager;

/**
 * 取得平台的各个管理器
 */
public final class ManagerFactory {

    private ManagerFactory() {
    }

    /**
     * @return 数据集及存储过程结果的缓存管理
     */
    public static CacheManager getCacheProvider() {
        return CacheManager.getInstance();
    }
}
