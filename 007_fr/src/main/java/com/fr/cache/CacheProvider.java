package com.fr.cache;

/**
 * 缓存的提供者
 */
public interface CacheProvider {

    /**
     * @return 新建的数据集缓存
     */
    FRCache createDBCache();

    /**
     * 销毁缓存，释放其中的数据
     */
    void shutdown();
}
