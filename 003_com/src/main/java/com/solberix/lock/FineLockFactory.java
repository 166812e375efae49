/*
 * Enum singleton through which callers get named locks. It delegates to a swappable LockSupplier,
 * which is the default one until register installs another, and reset restores the default.
 * getMultiLock with a NamespaceSupplier builds one lock per name and combines them under the
 * supplier's group name.
 */
package com.solberix.lock;

import com.fr.collections.api.FineLock;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供锁服务工厂
 */
public enum FineLockFactory {
    INSTANCE;
    /**
     * Volatile, so a supplier swapped in by register is seen by getLock calls on other threads,
     * which read it without locking.
     */
    private volatile LockSupplier lockSupplier = new DefaultLockSupplier();

    /**
     * 注册锁提供者
     *
     * @param lockSupplier 锁提供者
     */
    public synchronized void register(LockSupplier lockSupplier) {
        this.lockSupplier = lockSupplier;
    }

    /**
     * 重置为默认的锁提供方
     */
    public synchronized void reset() {
        register(new DefaultLockSupplier());
    }

    public FineLock getMultiLock(NamespaceSupplier namespaceSupplier) {
        String[] namespace = namespaceSupplier.getNamespaceArray();
        // Null or empty arrays are rejected before any lock is fetched.
        if (namespace == null || namespace.length == 0) {
            throw new IllegalArgumentException("namespace empty");
        }
        List<FineLock> locks = new ArrayList<FineLock>();
        for (String lockName : namespace) {
            locks.add(lockSupplier.getLock(lockName));
        }
        return lockSupplier.getMultiLock(namespaceSupplier.getNamespace(), locks);
    }

    /**
     * 获取多个锁
     *
     * @param name  组锁名
     * @param locks 锁列表
     * @return 组合后的锁
     */
    public FineLock getMultiLock(String name, List<FineLock> locks) {
        return lockSupplier.getMultiLock(name, locks);
    }

    /**
     * 根据 nameSpace 名称获取锁，对于相同的nameSpace，使用相同的锁。
     *
     * @param nameSpace 命名空间
     * @return 返回一个对应空间的锁
     */
    public FineLock getLock(String nameSpace) {
        return lockSupplier.getLock(nameSpace);
    }

    public FineLock getLock(Class<?> cl) {
        return getLock("__" + cl.getName());
    }

    public FineLock getLock(Object obj) {
        // The suffix keeps this apart from getLock(Class). For String the names are
        // __java.lang.String_singleton and __java.lang.String, so the two calls never share a
        // lock.
        return getLock("__" + obj.getClass().getName() + "_singleton");
    }
}
