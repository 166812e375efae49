package com.fr.store.impl.accessor.api.impl;

import com.fr.collections.config.CollectionsConfig;
import com.fr.store.impl.accessor.api.FineStoreWrapper;

/**
 * 按一种连接方式的配置建立连接池
 *
 * @param <T> 配置类型
 */
public abstract class AbstractFineStoreGenericPool<T extends CollectionsConfig> {

    /**
     * @return 配置是否是本连接方式
     */
    public abstract boolean accept(CollectionsConfig collectionsConfig);

    /**
     * 按配置重建连接池
     *
     * @return 新的连接池, 配置不符时为 null
     */
    public abstract FineStoreWrapper refresh(T collectionsConfig);
}
