/*
 * Declares the entry point for named shared objects: counters, maps, lists, sets, token limiters,
 * locks and message queues. The same client can be pointed at another storage configuration with
 * envChange, and accept reports which configurations it can serve. The two-argument lock methods
 * build a single name from a group and a name.
 */
package com.fr.collections.api;

import com.fr.collections.config.CollectionsConfig;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 共享集合与锁的客户端
 */
public interface FineCollectionClient {

    /**
     * Joins group and name in the grouped lock methods; for example, group "report" and name
     * "export" give the lock name "report:export".
     */
    String GROUP_SEPARATOR = ":";

    FineAtomicLong getAtomicLong(String name);

    <K, V> FineMap<K, V> getMap(String name);

    <V> FineList<V> getList(String name);

    <V> FineSet<V> getSet(String name);

    FineTokenLimiter getTokenLimiter(String name, FineTokenLimiterConfig config);

    FineLock getLock(String name);

    /**
     * 分组下的锁
     */
    default FineLock getLock(String group, String name) {
        // The grouped name must be composed the same way on every node, or the nodes will refer to
        // different locks.
        return getLock(group + GROUP_SEPARATOR + name);
    }

    FineReadWriteLock getReadWriteLock(String name);

    /**
     * 分组下的读写锁
     */
    default FineReadWriteLock getReadWriteLock(String group, String name) {
        return getReadWriteLock(group + GROUP_SEPARATOR + name);
    }

    FineMultiLock getMultiLock(String name, List<FineLock> locks);

    <V extends Serializable> FineOrderlyMessageQueue<V> getOrderlyMessageQueue(String name);

    <V extends Serializable> FineMessageQueue<V> getMessageQueue(String name);

    /**
     * 切换到新的存储配置
     */
    void envChange(CollectionsConfig config);

    /**
     * @return 是否适用该存储配置
     */
    boolean accept(CollectionsConfig config);

    /**
     * Returns the configuration the client is currently using.
     */
    CollectionsConfig getConfig();

    /**
     * Releases the client's resources; the client is not expected to be used afterwards.
     */
    void destroy();

    /**
     * 设置锁的自动续期时长
     */
    FineCollectionClient autoLeaseTime(long leaseTime, TimeUnit unit);
}
