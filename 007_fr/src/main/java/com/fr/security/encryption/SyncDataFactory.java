package com.fr.security.encryption;

/**
 * 集群各节点共享的数据: 第一次取值时由提供者生成, 之后各节点取到同一个值
 */
public interface SyncDataFactory {

    /**
     * @return 以提供者名称为键的共享值, 不存在时由提供者生成并保存
     */
    <T> T getSyncValue(SyncDataSupplier syncDataSupplier);
}
