package com.solberix.lock;

import com.fr.collections.api.FineLock;

import java.util.List;

/**
 * Source of locks used by FineLockFactory; replace it through FineLockFactory.register.
 */
public interface LockSupplier {

    /**
     * 根据 nameSpace 名称获取锁，对于相同的nameSpace，使用相同的锁。
     *
     * @param nameSpace 命名空间
     * @return 返回一个对应空间的锁
     */
    FineLock getLock(String nameSpace);

    /**
     * 多锁合并
     *
     * @param name  锁名称
     * @param locks 锁列表
     * @return 多锁
     */
    FineLock getMultiLock(String name, List<FineLock> locks);
}
