package com.fr.dp.config.domain.repositories.dao;

import com.fr.collections.api.FineLock;
import com.fr.dp.lock.DPLockService;

import java.util.List;

public interface FineDAO<T> extends DPDAO {

    /**
     * 获取当前存储对象的命名空间
     *
     * @return
     */
    String getNameSpace();

    /**
     * 获取加锁的key
     * @param t
     * @return
     */
    String getLockKey(final T t);

    /**
     * 获取加锁的key
     * @param id
     * @return
     */
    default String getLockKey(final String id) {
        // Namespace followed by id, for example namespace "ns" and id "42" give the lock key
        // "ns42".
        return getNameSpace() + id;
    }

    /**
     * 存储
     *
     * @param t
     * @return
     */
    default boolean put(final T t) {
        // Writes with the same lock key run one at a time through the shared lock service. The
        // unlock in finally runs even if doPut throws.
        FineLock lock = DPLockService.SERVICE.getLock(getLockKey(t));
        try {
            lock.lock();
            return doPut(t);
        } finally {
            lock.unlock();
        }
    }

    boolean doPut(final T nodeDO);

    /**
     * 删除
     *
     * @param id
     * @return
     */
    default boolean remove(final String id) {
        FineLock lock = DPLockService.SERVICE.getLock(getLockKey(id));
        try {
            lock.lock();
            return doRemove(id);
        } finally {
            lock.unlock();
        }
    }

    boolean doRemove(final String id);

    /**
     * 获取
     *
     * @param id
     * @return
     */
    T get(final String id);

    /**
     * 获取所有
     *
     * @return
     */
    List<T> getAll();

    /**
     * 修改
     *
     * @param t
     * @return
     */
    default boolean update(final T t) {
        // Update is the same locked put. The implementation decides whether it creates or
        // replaces.
        return put(t);
    }
}
