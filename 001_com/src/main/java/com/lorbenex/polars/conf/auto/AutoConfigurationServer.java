/*
 * Local, memory-backed configuration server that resolves reads through a wildcard fallback and
 * keeps a set of keys marked for sync. setValue checks the key and value, marks the key as synced
 * and stores the entry. getValue tries the exact group/node/key first, then the group with the
 * wildcard node, then both wildcards. The synced-key set is shared with stopSyncConfig,
 * resumeSyncConfig and getAllSyncConfigKeys. It is also exposed through the reserved AUTO_KEYS
 * key: reads of that key return the synced keys joined by commas, and getKeys appends that key to
 * the stored ones.
 */
package com.lorbenex.polars.conf.auto;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.collect.Iterators;

import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支持自动同步的{@link ConfigurationServer}，只是简单的本地实现
 */
public class AutoConfigurationServer implements ConfigurationServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoConfigurationServer.class);
    private final ConfigurationKeyStore store;
    public static final String AUTO_KEYS = "polars.core.conf.auto.keys";
    /**
     * Wildcard-group, wildcard-node key under which getKeys lists the reserved entry; setValue
     * refuses to store a value for it.
     */
    public static final ConfigurationKey AUTO_KEYS_OBJ = ConfigurationKey.create(AUTO_KEYS);
    //需要屏蔽的设置的key
    public static final Set<String> BLACK_KEYS = ImmutableSet.of(AUTO_KEYS);
    //value最大长度限制，16KB
    public static int VALUE_LEN_LIMIT = 16 * 1024;
    //key最大长度限制，1KB
    public static int KEY_LEN_LIMIT = 1 * 1024;

    /**
     * Held by setValue so that marking the key as synced and storing its value happen as one step
     * relative to other setValue calls.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Concurrent set, so stop, resume and getAllSyncConfigKeys can touch it without taking the
     * lock.
     */
    private final Set<String> autoKeys = ConcurrentHashMap.newKeySet();

    private AutoConfigurationServer(ConfigurationKeyStore store) {
        this.store = store;
    }

    public static AutoConfigurationServer createMemory() {
        return new AutoConfigurationServer(new MemoryConfigurationKeyStore());
    }

    @Override
    public Optional<String> getValue(String groupName, String nodeName, String key) {

        // The reserved key is answered from the synced-key set, not the store: with "a" and "b"
        // synced the result is "a,b" in set iteration order, and with none synced it is still
        // present.
        if (Objects.equals(key, AUTO_KEYS)) {
            return Optional.of(String.join(",", getAllSyncConfigKeys()));
        }

        //先从精确匹配的ConfigurationKey开始取值
        Optional<String> value = store.getValue(ConfigurationKey.create(groupName,
                nodeName, key));
        if (value.isPresent()) {
            return value;
        }

        //如果nodeName精确匹配不到从wildcard获取
        value = store.getValue(ConfigurationKey.create(groupName,
                ConfigurationKey.DEFAULT_WILDCARD_NODE_NAME, key));
        // Example: after storing ("g1", wildcard node, "k"), a read of ("g1", "n7", "k") returns
        // that value unless ("g1", "n7", "k") itself exists.
        if (value.isPresent()) {
            return value;
        }

        //如果nodeName和groupName都配不上，那么也只能试试wildcard
        value = store.getValue(ConfigurationKey.create(ConfigurationKey.DEFAULT_WILDCARD_GROUP_NAME,
                ConfigurationKey.DEFAULT_WILDCARD_NODE_NAME, key));
        return value;
    }

    @Override
    public void deleteConfig(String groupName, String nodeName, String key) {
        ConfigurationKey configurationKey = ConfigurationKey.create(groupName, nodeName, key);
        // Only the exact entry is removed and the key stays in the synced set, so readers keep
        // asking for it and log it as missing unless a wildcard entry still answers.
        store.deleteConfig(configurationKey);
    }

    @Override
    public Iterator<ConfigurationKey> getKeys() {
        // The reserved key is appended after the stored keys, so listings show it even though the
        // store holds no entry for it.
        return Iterators.concat(store.getKeys(), ImmutableSet.of(AUTO_KEYS_OBJ).stream().iterator());
    }

    @Override
    public void setValue(String groupName, String nodeName, String key, String value) {
        //key和value长度检查
        Preconditions.checkArgument(key.length() <= KEY_LEN_LIMIT,
                "the key:[%s] is too long", key);
        // A null key or value throws NullPointerException from length() in these checks.
        Preconditions.checkArgument(value.length() <= VALUE_LEN_LIMIT,
                "the value:[%s] is too long", value);

        //不支持groupName是wildcard,但nodeName不是wildcard的情况
        if (Objects.equals(groupName, ConfigurationKey.DEFAULT_WILDCARD_GROUP_NAME)
                && !Objects.equals(nodeName, ConfigurationKey.DEFAULT_WILDCARD_NODE_NAME)) {
            // Such an entry could never be read, because getValue only falls back to the wildcard
            // group together with the wildcard node.
            throw new IllegalArgumentException(String.format("if the group name:[%s] is a wildcard," +
                    "the node name:[%s] must be a wildcard", groupName, nodeName));
        }

        //一些黑名单内的key不允许设置
        Preconditions.checkArgument(!BLACK_KEYS.contains(key),
                "can't set the black key:[%s]", key);

        lock.lock();
        try {
            // Every write re-marks the key for sync, so a key paused with stopSyncConfig resumes
            // on its next write; the key is added before storing, so a failing store still leaves
            // it marked.
            addSyncConfigKey(key);
            store.setValue(ConfigurationKey.create(groupName, nodeName, key), value);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void stopSyncConfig(String key) {
        // Only the synced set changes; the stored values stay readable through getValue.
        autoKeys.remove(key);
    }

    @Override
    public void resumeSyncConfig(String key) {
        addSyncConfigKey(key);
    }

    @Override
    public Set<String> getAllSyncConfigKeys() {
        // Snapshot copy, so a caller iterating it is unaffected by later stop or resume calls.
        return ImmutableSet.copyOf(autoKeys);
    }

    protected void addSyncConfigKey(String key) {
        autoKeys.add(key);
    }
}
