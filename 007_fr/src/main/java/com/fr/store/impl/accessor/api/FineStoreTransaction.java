/*
 * Write-only hash, set and key operations grouped under one transaction; none returns a value, so
 * callers cannot read results before exec.
 */
package com.fr.store.impl.accessor.api;

/**
 * 事务内的写操作, {@link #exec()} 时提交
 */
public interface FineStoreTransaction {

    void hset(byte[] key, byte[] field, byte[] value);

    void hset(String key, String field, String value);

    void hdel(byte[] key, byte[]... fields);

    void hdel(String key, String... fields);

    void sadd(String key, String... members);

    void srem(String key, String... members);

    void del(String key);

    /**
     * 提交
     */
    void exec();

    /**
     * 放弃
     */
    void discard();
}
