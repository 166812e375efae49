package com.fr.store.impl.accessor.api;

/**
 * 一种连接方式(单机, 哨兵, 集群)建好的连接池
 */
public interface FineStoreWrapper {

    /**
     * @return 一个连接, 用完要 close
     */
    FineStore getResource();

    /**
     * 关闭连接池
     */
    void destroy();
}
