/*
 * Implements a named lock on redis as a field in a hash whose name is built from the prefix, the
 * table name and "_lock". setIfNotExist writes the field with HSETNX and reports success only when
 * redis created it; deleteLock removes the field with HDEL. Both commands run through
 * StoreTemplate, which hands the callback a holder whose resource is cast to FineStore.
 */
package com.fr.store.impl.redis;

import com.fr.log.FineLoggerFactory;
import com.fr.serialization.JDKSerializer;
import com.fr.store.Lock;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.store.impl.StoreTemplate;
import com.fr.store.impl.accessor.api.FineStore;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 单机 redis 上的锁: 锁是表(hash)里的一个字段, 字段不存在时才能写入
 */
public class RedisLock implements Lock {

    private static final String LOCK_TABLE_SUFFIX = "_lock";

    private final String tableNamePrefix;

    public RedisLock(String tableNamePrefix) {
        this.tableNamePrefix = tableNamePrefix;
    }

    @Override
    public boolean setIfNotExist(String tableName, final String key, Object value) {
        final byte[] table = lockTable(tableName);
        final byte[] bytes = toBytes(value);
        // A null result from StoreTemplate counts as the lock not being acquired.
        Long result = StoreTemplate.getInstance().execute(new AccessActionCallback<Long>() {
            @Override
            public Long doInServer(ResourceHolder holder) {
                return ((FineStore) holder.getResource()).hsetnx(table, key.getBytes(StandardCharsets.UTF_8), bytes);
            }
        });
        // HSETNX returns 1 when the field was new and 0 when it already existed, so only a result
        // of 1 means this caller now holds the lock.
        return result != null && result == 1L;
    }

    @Override
    public boolean deleteLock(String tableName, final String key) {
        final byte[] table = lockTable(tableName);
        Long result = StoreTemplate.getInstance().execute(new AccessActionCallback<Long>() {
            @Override
            public Long doInServer(ResourceHolder holder) {
                return ((FineStore) holder.getResource()).hdel(table, key.getBytes(StandardCharsets.UTF_8));
            }
        });
        // HDEL returns the number of fields removed, so 0 means no such lock was held.
        return result != null && result > 0;
    }

    private byte[] lockTable(String tableName) {
        // For example, prefix "p_" and table "job" give the hash name "p_job_lock" in UTF-8.
        return (tableNamePrefix + tableName + LOCK_TABLE_SUFFIX).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Serializable values are written with the JDK serializer. Other values, and any value that
     * fails to serialize, fall back to the UTF-8 bytes of String.valueOf, so a null value becomes
     * "null".
     */
    private static byte[] toBytes(Object value) {
        if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                JDKSerializer.getInstance().serialize((Serializable) value, out);
                return out.toByteArray();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
    }
}
