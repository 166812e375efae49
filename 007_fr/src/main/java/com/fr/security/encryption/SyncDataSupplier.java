package com.fr.security.encryption;

import java.util.function.Supplier;

/**
 * 集群共享数据的提供者: 名称作为键, 首次取值时生成值
 */
public interface SyncDataSupplier extends Supplier<Object> {

    /**
     * @return 数据在共享存储中的键
     */
    String name();
}
