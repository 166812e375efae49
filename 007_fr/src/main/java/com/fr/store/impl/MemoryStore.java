/*
 * Keeps state in process memory: tables of key/value maps, optional per-key expiry records, and
 * two mirrored indexes linking keys to aliases produced by a Converter. Reads check expiry first,
 * and an expired key reads as null even though its value is still stored. A background thread
 * started by the constructor sleeps, then collects expired keys and passes each to
 * StoreExpireFireHelper with a callback that deletes the key. Deleting a key also unlinks it from
 * the alias indexes, and deleting an alias deletes every key under it. New per-table maps and sets
 * are created with a double-checked lock on this store, so concurrent first writes agree on one
 * map.
 */
package com.fr.store.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.serialization.Serializer;
import com.fr.store.CacheKey;
import com.fr.store.CleanCapable;
import com.fr.store.Converter;
import com.fr.store.StateProcessor;
import com.fr.store.StorageStatistics;
import com.fr.store.expire.StoreExpireFireHelper;
import com.fr.store.expire.StoreExpireInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class MemoryStore extends AbstractStore implements CleanCapable, StorageStatistics {
    /**
     * Table name to (key to value); the inner maps are ConcurrentHashMap, so single-key reads and
     * writes need no lock.
     */
    private Map<String, Map<String, Object>> storage = new ConcurrentHashMap<String, Map<String, Object>>();

    /*
     * 存储key的过期信息
     */
    private Map<String, Map<String, CacheKey>> expireKeyManager = new ConcurrentHashMap<String, Map<String, CacheKey>>();

    /*
     * 维护key和别名的索引，用于删除key时候同时删除别名
     */
    private Map<String, Map<String, Set<String>>> aliasKeyIndex = new ConcurrentHashMap<String, Map<String, Set<String>>>();
    /**
     * Table name to (key to its aliases), the mirror of aliasKeyIndex; delete walks it to find
     * which alias sets to clean.
     */
    private Map<String, Map<String, Set<String>>> keyAliasIndex = new ConcurrentHashMap<String, Map<String, Set<String>>>();

    /**
     * 单线程负责清理过期数据
     */
    private CheckStateThread cleanThread = new CheckStateThread(MemoryStore.class.getName() + " state clean Thread");

    /**
     * The cleaner starts right away with its default three-minute period.
     */
    public MemoryStore() {
        cleanThread.start();
    }

    public MemoryStore(int sleepTime) {
        // The period must be set before start, because run reads it between sleeps.
        cleanThread.setSleepTime(sleepTime);
        cleanThread.start();
    }

    /**
     * Interrupting wakes the cleaner's sleep and makes run leave its loop, so expired keys stop
     * being swept; stored data stays readable.
     */
    @Override
    public void clean() {
        if (!cleanThread.isInterrupted()) {
            cleanThread.interrupt();
        }
    }

    /**
     * A missing table counts as zero; expired but unswept keys are still counted.
     */
    @Override
    public long getCount(String tableName) {
        Map<String, Object> tableEntry = storage.get(tableName);
        if (tableEntry == null) {
            return 0;
        }
        return tableEntry.size();
    }

    /**
     * The table map is created once under the lock; the second lookup inside the block stops two
     * threads from each installing their own map.
     */
    @Override
    public void save(String tableName, String key, Object value) throws Exception {
        Map<String, Object> tableEntry = storage.get(tableName);
        if (tableEntry == null) {
            synchronized (this) {
                tableEntry = storage.get(tableName);
                if (tableEntry == null) {
                    tableEntry = new ConcurrentHashMap<String, Object>();
                    storage.put(tableName, tableEntry);
                }
            }
        }
        // A plain save drops any earlier expiry record, so resaving without a time makes the key
        // permanent.
        Map<String, CacheKey> expireEntry = expireKeyManager.get(tableName);
        if (expireEntry != null) {
            expireEntry.remove(key);
        }
        tableEntry.put(key, value);
    }

    @Override
    public void save(String tableName, String key, Object value, Serializer serializer) throws Exception {
        save(tableName, key, value);
    }

    /**
     * Stores the value first, which clears any old expiry, then records the new CacheKey stamped
     * with the current time.
     */
    @Override
    public void save(String tableName, String key, Object value, long expireTime) throws Exception {
        save(tableName, key, value);
        Map<String, CacheKey> cacheKeyTableEntry = expireKeyManager.get(tableName);
        if (cacheKeyTableEntry == null) {
            synchronized (this) {
                cacheKeyTableEntry = expireKeyManager.get(tableName);
                if (cacheKeyTableEntry == null) {
                    cacheKeyTableEntry = new ConcurrentHashMap<String, CacheKey>();
                    expireKeyManager.put(tableName, cacheKeyTableEntry);
                }
            }
        }
        cacheKeyTableEntry.put(key, new CacheKey(expireTime, System.currentTimeMillis()));
    }

    @Override
    public void save(String tableName, String key, Object value, Serializer serializer, long expireTime) throws Exception {
        this.save(tableName, key, value, expireTime);
    }

    /**
     * Removes the value and the expiry record, then the key's alias set. The key is also removed
     * from each alias's key set, which may leave an empty set behind for that alias.
     */
    @Override
    public void delete(String tableName, String key) {
        // 删除 key
        Map<String, Object> tableEntry = storage.get(tableName);
        if (tableEntry != null) {
            tableEntry.remove(key);
        }

        Map<String, CacheKey> expireEntry = expireKeyManager.get(tableName);
        if (expireEntry != null) {
            expireEntry.remove(key);
        }

        // 删除 key 与别名索引
        Map<String, Set<String>> keyAliasEntry = keyAliasIndex.get(tableName);
        Set<String> keyAliases;
        if (keyAliasEntry != null) {
            keyAliases = keyAliasEntry.remove(key);
            if (keyAliases != null) {
                for (String alias : keyAliases) {
                    Map<String, Set<String>> aliasKeyEntry = aliasKeyIndex.get(tableName);
                    if (aliasKeyEntry != null) {
                        Set<String> aliasKeys = aliasKeyEntry.get(alias);
                        if (aliasKeys != null) {
                            aliasKeys.remove(key);
                        }
                    }

                }
            }
        }

    }

    // 根据别名删除，并同时删除别名对应的key信息
    @Override
    public void deleteAlias(String tableName, String alias) {
        // The alias entry is removed before its keys are deleted; when delete then walks each
        // key's aliases, this alias is no longer found and is skipped.
        Map<String, Set<String>> alias2KeysEntry = aliasKeyIndex.get(tableName);
        if (alias2KeysEntry != null) {
            Set<String> keys = alias2KeysEntry.remove(alias);
            if (keys != null) {
                for (String key : keys) {
                    delete(tableName, key);
                }
            }
        }
    }

    @Override
    public void save(String tableName, String key, Object value, Converter converter) throws Exception {
        // Checked before anything is written, so a null converter leaves the store unchanged.
        if (converter == null) {
            throw new NullPointerException("[StateService] covert cannot be null");
        }

        // Aliases are computed before the save, so an exception from createAlias also leaves the
        // store unchanged.
        String[] aliases = converter.createAlias(value);

        this.save(tableName, key, value);
        // Aliases are only ever added: ones from an earlier save of the same key stay linked until
        // the key is deleted.
        if (aliases != null && aliases.length > 0) {
            Map<String, Set<String>> keyAliasEntry = keyAliasIndex.get(tableName);
            if (keyAliasEntry == null) {
                synchronized (this) {
                    keyAliasEntry = keyAliasIndex.get(tableName);
                    if (keyAliasEntry == null) {
                        keyAliasEntry = new ConcurrentHashMap<String, Set<String>>();
                        keyAliasIndex.put(tableName, keyAliasEntry);
                    }
                }
            }
            // Per-key alias sets are CopyOnWriteArraySet, so delete and getAlias can iterate them
            // while other threads add to them.
            Set<String> aliasSet = keyAliasEntry.get(key);
            if (aliasSet == null) {
                synchronized (this) {
                    aliasSet = keyAliasEntry.get(key);
                    if (aliasSet == null) {
                        aliasSet = new CopyOnWriteArraySet<String>();
                        keyAliasEntry.put(key, aliasSet);
                    }
                }
            }

            for (String alias : aliases) {
                if (!aliasSet.contains(alias)) {
                    aliasSet.add(alias);
                }
            }

            // Mirrors the loop above: each alias gains this key in its own set, keeping both
            // indexes consistent.
            for (String alias : aliases) {
                Map<String, Set<String>> aliasKeyEntry = aliasKeyIndex.get(tableName);
                if (aliasKeyEntry == null) {
                    synchronized (this) {
                        aliasKeyEntry = aliasKeyIndex.get(tableName);
                        if (aliasKeyEntry == null) {
                            aliasKeyEntry = new ConcurrentHashMap<String, Set<String>>();
                            aliasKeyIndex.put(tableName, aliasKeyEntry);
                        }
                    }
                }
                Set<String> keySet = aliasKeyEntry.get(alias);
                if (keySet == null) {
                    synchronized (this) {
                        keySet = aliasKeyEntry.get(alias);
                        if (keySet == null) {
                            keySet = new CopyOnWriteArraySet<String>();
                            aliasKeyEntry.put(alias, keySet);
                        }
                    }
                }
                if (!keySet.contains(key)) {
                    keySet.add(key);
                }
            }
        }
    }

    /**
     * Alias indexing happens first, then the expiry record is installed the same way as in the
     * non-converter overload.
     */
    @Override
    public void save(String tableName, String key, Object value, Converter converter, long expireTime) throws Exception {
        save(tableName, key, value, converter);
        Map<String, CacheKey> cacheKeyTableEntry = expireKeyManager.get(tableName);
        if (cacheKeyTableEntry == null) {
            synchronized (this) {
                cacheKeyTableEntry = expireKeyManager.get(tableName);
                if (cacheKeyTableEntry == null) {
                    cacheKeyTableEntry = new ConcurrentHashMap<String, CacheKey>();
                    expireKeyManager.put(tableName, cacheKeyTableEntry);
                }
            }
        }
        cacheKeyTableEntry.put(key, new CacheKey(expireTime, System.currentTimeMillis()));
    }

    /**
     * Returns the live index set when the alias exists, otherwise a new empty set; the live set
     * can change as other saves and deletes run.
     */
    @Override
    public Set<String> groupOfSameAlias(String tableName, String alias) throws Exception {
        return getMembers(alias, aliasKeyIndex.get(tableName));
    }

    @Override
    public Set<String> aliasesOfKey(String tableName, String key) throws Exception {
        return getMembers(key, keyAliasIndex.get(tableName));
    }

    /**
     * All four maps for the table are dropped under one lock, so a concurrent first write cannot
     * recreate one of them midway.
     */
    @Override
    public void clear(String tableName) {
        synchronized (this) {
            storage.remove(tableName);
            aliasKeyIndex.remove(tableName);
            expireKeyManager.remove(tableName);
            keyAliasIndex.remove(tableName);
        }
    }

    /**
     * A present table comes back as the live map, expired entries included; a missing one gives a
     * detached empty HashMap, so writes to it are lost.
     */
    @Override
    public Map<String, Object> getAllTableEntries(String tableName) {
        Map<String, Object> entries = storage.get(tableName);

        if (entries == null) {
            return new HashMap<String, Object>();
        }

        return entries;
    }

    /**
     * Returns the live key view of the table, or a detached empty set.
     */
    @Override
    public Set<String> getAllTableKeys(String tableName) {
        Map<String, Object> map = storage.get(tableName);

        if (map == null) {
            return new HashSet<String>();
        }

        return map.keySet();
    }

    /**
     * Swaps in empty maps without stopping the cleaner, which reads the new expireKeyManager on
     * its next sweep.
     */
    @Override
    public void restart() {
        storage = new ConcurrentHashMap<String, Map<String, Object>>();
        expireKeyManager = new ConcurrentHashMap<String, Map<String, CacheKey>>();
        aliasKeyIndex = new ConcurrentHashMap<String, Map<String, Set<String>>>();
        keyAliasIndex = new ConcurrentHashMap<String, Map<String, Set<String>>>();
    }

    @Override
    public void refresh() {
    }

    /**
     * Treats a missing table and a missing key alike, both giving a new empty set.
     */
    private Set<String> getMembers(String key, Map<String, Set<String>> map) {
        if (map == null) {
            return new HashSet<String>();
        }
        Set<String> ret = map.get(key);
        if (ret == null) {
            return new HashSet<String>();
        }
        return ret;
    }

    /**
     * Only keys with an expiry record are checked; keys saved without a time are read directly.
     */
    @Override
    public Object get(String tableName, String key) throws Exception {
        Map<String, CacheKey> cacheKeyTableEntry = expireKeyManager.get(tableName);
        if (cacheKeyTableEntry != null) {
            CacheKey cacheKey = cacheKeyTableEntry.get(key);
            if (cacheKey != null) {
                // An expired key reads as null even though its value stays in storage until the
                // cleaner removes it; a live key has its CacheKey updated before the read.
                if (cacheKey.isExpire()) {
                    return null;
                } else {
                    cacheKey.update();
                }
            }
        }
        return getWithoutExpire(tableName, key);
    }

    /**
     * Bypasses the expiry check; the cleaner uses it to capture values of keys that get would
     * already report as null.
     */
    private Object getWithoutExpire(String tableName, String key) {
        Map<String, Object> tableEntry = storage.get(tableName);
        if (tableEntry == null) {
            return null;
        }
        return tableEntry.get(key);
    }

    @Override
    public Object get(String tableName, String key, Serializer serializer) throws Exception {
        return get(tableName, key);
    }

    /**
     * Returns null, not an empty list, when the table or alias is unknown.
     */
    @Override
    public List<Object> getAlias(String tableName, String alias) throws Exception {
        Map<String, Set<String>> aliasKeyEntry = aliasKeyIndex.get(tableName);
        if (aliasKeyEntry == null) {
            return null;
        }
        Set<String> aliasSet = aliasKeyEntry.get(alias);
        if (aliasSet == null) {
            return null;
        }
        List<Object> ret = new LinkedList<Object>();
        // Each key goes through get, so expired or deleted keys are skipped and live keys have
        // their CacheKey updated; the list holds values, not keys.
        for (String key : aliasSet) {
            if (get(tableName, key) != null) {
                ret.add(get(tableName, key));
            }
        }
        return ret;
    }


    /**
     * 定时清理过期数据
     */
    class CheckStateThread extends Thread implements StateProcessor {

        /**
         * Default period of 3 * 60 * 1000 = 180000 ms, i.e. three minutes.
         */
        private int sleepTime = 3 * 60 * 1000;

        CheckStateThread(String threadName) {
            super(threadName);
        }

        void setSleepTime(int sleepTime) {
            this.sleepTime = sleepTime;
        }

        /**
         * Collects first and deletes afterwards, so the expiry maps are not changed while they are
         * being iterated.
         */
        @Override
        public void removeExpireState() {
            List<StoreExpireInfo> expires = new LinkedList<StoreExpireInfo>();
            Set<Map.Entry<String, Map<String, CacheKey>>> tableEntrySet = expireKeyManager.entrySet();
            for (Map.Entry<String, Map<String, CacheKey>> tableEntry : tableEntrySet) {
                String tableName = tableEntry.getKey();
                for (Map.Entry<String, CacheKey> cacheKeyEntry : tableEntry.getValue().entrySet()) {
                    CacheKey cacheKey = cacheKeyEntry.getValue();
                    if (cacheKey.isExpire()) {
                        // 此处应将对应的值也同时删除
                        expires.add(creatExpireInfo(tableName, cacheKeyEntry.getKey(), cacheKeyEntry.getValue()));
                    }
                }
            }
            // Each expired key is handed to StoreExpireFireHelper together with a callback that
            // deletes it from this store.
            for (final StoreExpireInfo expire : expires) {
                StoreExpireFireHelper.fire(() -> MemoryStore.this.delete(expire.getTableName(), expire.getKey()), expire);
            }
        }

        /**
         * Any exception while gathering details is logged, and a partly filled info is still
         * returned, so the key is still queued for expiry.
         */
        private StoreExpireInfo creatExpireInfo(String tableName, String key, CacheKey cacheKey) {
            StoreExpireInfo info = new StoreExpireInfo(tableName, key);
            try {
                // The value and aliases must be captured here, before the delete callback removes
                // them.
                info.setValue(getWithoutExpire(tableName, key));
                info.setExpireTime(cacheKey.expireTime());
                info.setAliases(aliasesOfKey(tableName, key));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            return info;
        }


        /**
         * Sleeps first, so the first sweep happens one full period after start.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(sleepTime);
                    removeExpireState();
                } catch (InterruptedException e) {
                    break;
                } catch (Throwable ignore) {

                }
            }
        }
    }
}
