/*
 * Keeps named tables of serialized objects in Redis under a fixed name prefix, with optional
 * per-key expiry and many-to-many alias links between keys and alias names. Each table is a hash
 * from key to bytes. Expiry records live in one shared hash whose fields are "<table>^<key>" and
 * whose values are "<accessMillis>#<activeMillis>". Alias links are two kinds of sets:
 * "<table>~<alias>" lists store keys, and "<table>^<key>" lists alias keys. Reads refresh the
 * access time of unexpired keys. A daemon thread started by the constructor scans the expiry hash
 * on a fixed interval, removes expired entries with their alias links, and fires an expiry event
 * for each.
 */
package com.fr.store;

import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.collections.config.redis.RedisCollectionConfig;
import com.fr.common.util.Collections;
import com.fr.general.log.MessageFormatter;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.transform.FunctionRecorder;
import com.fr.serialization.Serializer;
import com.fr.stable.StringUtils;
import com.fr.stable.serialize.SerializationUtils;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.store.expire.StoreExpireFireHelper;
import com.fr.store.expire.StoreExpireInfo;
import com.fr.store.fun.impl.RedisStateServiceComponent;
import com.fr.store.impl.AbstractStore;
import com.fr.store.impl.StoreTemplate;
import com.fr.store.impl.TransactionResource;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.store.impl.accessor.api.FineStoreTransaction;
import com.fr.store.impl.accessor.api.FineStoreWrapper;
import com.fr.store.impl.accessor.api.impl.FineJedisStandalonePool;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 维护Redis,生命期与程序一致
 */
@FunctionRecorder
public class StateStore extends AbstractStore implements CleanCapable, StorageStatistics {

    /**
     * The expiry hash is prefixed like any table, so it is stored as prefix + "expire_key_table".
     */
    private static final String EXPIRE_KEY_TABLE = "expire_key_table";
    /**
     * Joins prefixed table and key into a store key, e.g. prefix "p_", table "t", key "k" gives
     * "p_t^k". It doubles as the expiry-hash field and as the name of the key's alias set.
     */
    private static final String TABLE_KEY_SEPARATOR = "^";
    /**
     * Joins prefixed table and alias into the name of the alias set, e.g. "p_t~a" lists store keys
     * such as "p_t^k".
     */
    private static final String TABLE_ALIAS_SEPARATOR = "~";
    /**
     * Separates access time from active time in an expiry record, e.g. "1000#500" means the entry
     * expires once now passes 1500 ms.
     */
    private static final String TIME_SEPARATOR = "#";
    /**
     * Any activeTime of zero or less makes doSave drop the expiry record, so this value and 0L
     * behave the same.
     */
    private static final Long NO_EXPIRED = -1L;
    /**
     * Passed to HSCAN as its COUNT hint, so each page holds about this many expiry records.
     */
    private static final int HSCAN_COUNT = 100;
    /**
     * HSCAN starts at cursor "0" and signals the end of a full pass by returning "0" again.
     */
    private static final String CURSOR_START = "0";
    // 表前缀
    private final String TABLE_NAME_PREFIX;
    //定时清理缓存时间
    private final int EXPIRE_STATE_REMOVE_INTERVAL;
    // 定时清理线程
    private final CleanThread CLEAN_THREAD = new CleanThread(StateStore.class.getName() + " clean Thread");

    /**
     * Both fields are assigned before the clean thread starts, because its run loop reads the
     * interval as soon as it runs.
     */
    public StateStore(String tableNamePrefix, int expireStateRemoveInterval) {
        this.TABLE_NAME_PREFIX = tableNamePrefix;
        this.EXPIRE_STATE_REMOVE_INTERVAL = expireStateRemoveInterval;
        CLEAN_THREAD.start();
    }

    @Override
    public void clean() {
        // Interrupting ends the clean loop through the InterruptedException thrown by its sleep.
        if (!CLEAN_THREAD.isInterrupted()) {
            CLEAN_THREAD.interrupt();
        }
        // The shared pool is destroyed after the thread is told to stop, so later store calls
        // cannot rely on it.
        FineStorePool.getInstance().destroy();
    }

    @Override
    public long getCount(final String tableName) {
        // HLEN on the prefixed table hash gives the number of keys in the table; expiry records
        // and alias sets are not counted.
        return StoreTemplate.getInstance().execute(new AccessActionCallback<Long>() {
            @Override
            public Long doInServer(ResourceHolder holder) {
                return ((FineStore) holder.getResource()).hlen(decorationTableName(tableName));
            }
        });
    }

    @Override
    public void save(String tableName, final String key, final Object value) throws Exception {

        // Saves without a Serializer, so writeObject uses the default serialization, and with
        // NO_EXPIRED, so any earlier expiry record for the key is removed.
        doSave(tableName, key, value, null, null, NO_EXPIRED);

    }

    @Override
    public void save(String tableName, final String key, final Object value, Serializer serializer) throws Exception {
        doSave(tableName, key, value, serializer, null, NO_EXPIRED);
    }

    @Override
    public void save(String tableName, String key, Object value, long activeTime) throws Exception {
        doSave(tableName, key, value, null, null, activeTime);
    }

    @Override
    public void save(String tableName, String key, Object value, Serializer serializer, long activeTime) throws Exception {
        doSave(tableName, key, value, serializer, null, activeTime);
    }

    /**
     * 删除指定表中的key对应的记录
     *
     * @param tableName
     * @param key
     */
    @Override
    public void delete(final String tableName, final String key) {
        // Builds the same "<table>^<key>" string that doSave uses both as the expiry field and as
        // the name of the key's alias set.
        final String expireKey = concat(decorationTableName(tableName), TABLE_KEY_SEPARATOR, key);
        StoreTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Void>() {
            @Override
            public Void doInServer(ResourceHolder holder) {

                // Writes are queued on the transaction, while smembers goes through the plain
                // client so its result is available inside this callback.
                TransactionResource resource = (TransactionResource) holder.getResource();
                FineStoreTransaction pipeline = resource.getTransaction();
                FineStore client = resource.getClient();
                //删除键为expireKey的value
                pipeline.hdel(getUnicode(decorationTableName(tableName)), getUnicode(key));
                //删除键为expireKey的过期时间
                pipeline.hdel(getExpireKeyTableName(), expireKey);
                //获取expireKey下所有alias
                Set<String> aliases = client.smembers(expireKey);

                // For each alias set that holds this key, the key is unlinked, so alias lookups
                // stop returning it.
                if (aliases != null && aliases.size() > 0) {
                    //迭代key索引，依此删除别名链接表中expireKey字段
                    for (String aliasKey : aliases) {
                        pipeline.srem(aliasKey, expireKey);
                    }
                }
                //删除expireKey对应的别名集合
                pipeline.del(expireKey);

                return null;
            }
        });
    }

    /**
     * 删除指定表中该别名对应的所有key-value
     *
     * @param tableName
     * @param alias
     */
    @Override
    public void deleteAlias(final String tableName, final String alias) {

        // Example: prefix "p_", table "t", alias "a" gives "p_t~a", whose members are store keys
        // like "p_t^k".
        final String tableAliasKey = concat(decorationTableName(tableName), TABLE_ALIAS_SEPARATOR, alias);
        // The members are read in a separate call before the deletions are queued, so the deleting
        // callback gets the full key list.
        final Set<String> keys = StoreTemplate.getInstance().execute(new AccessActionCallback<Set<String>>() {
            @Override
            public Set<String> doInServer(ResourceHolder holder) {
                return ((FineStore) holder.getResource()).smembers(tableAliasKey);
            }
        });
        if (keys != null) {
            StoreTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Void>() {
                @Override
                public Void doInServer(ResourceHolder holder) {

                    TransactionResource resource = (TransactionResource) holder.getResource();
                    FineStoreTransaction pipeline = resource.getTransaction();
                    FineStore jedis = resource.getClient();

                    String[] aliases;
                    String aliasKey;
                    // Each member is handled as delete handles one key. Because each key's own
                    // alias set also names this alias set, unlinking empties it as well.
                    for (String redisKey : keys) {
                        // String.split takes a regex, so "^" must be escaped. For "p_t^k", element
                        // 1 is the bare key "k".
                        aliases = redisKey.split("\\^");
                        aliasKey = aliases[1];
                        String expireKey = concat(decorationTableName(tableName), TABLE_KEY_SEPARATOR, aliasKey);
                        //删除键为expireKey的value
                        pipeline.hdel(getUnicode(decorationTableName(tableName)), getUnicode(aliasKey));
                        //删除键为expireKey的过期时间
                        pipeline.hdel(getExpireKeyTableName(), expireKey);
                        //获取expireKey下所有alias
                        Set<String> aes = jedis.smembers(expireKey);

                        // Null-checked only; an empty set simply skips the loop.
                        if (aes != null) {
                            //迭代key索引，依此删除别名链接表中expireKey字段
                            for (String ak : aes) {
                                pipeline.srem(ak, expireKey);
                            }

                        }
                        //删除expireKey对应的别名集合
                        pipeline.del(expireKey);
                    }
                    return null;
                }
            });

        }
    }

    @Override
    public void save(String tableName, String key, Object value, Converter converter) throws Exception {
        // Passes 0L as activeTime, which doSave treats as no expiry.
        save(tableName, key, value, converter, 0L);
    }

    @Override
    public void save(String tableName, final String key, final Object value, Converter converter, long activeTime) throws Exception {
        doSave(tableName, key, value, null, converter, activeTime);
    }

    /**
     * Serializes the value and computes aliases before opening the transaction, so a serialization
     * or alias failure leaves the store untouched. All writes then go through one
     * FineStoreTransaction.
     */
    private void doSave(final String tableName,
                        final String key, final Object value, Serializer serializer, final Converter converter,
                        final long activeTime) throws Exception {
        // A failing custom serializer falls back to the default serialization inside writeObject.
        final byte[] bytes = writeObject(value, serializer);
        // Aliases exist only when a Converter is given. Links added by earlier saves of the same
        // key are not removed here.
        final String[] aliases = converter != null ? converter.createAlias(value) : null;

        StoreTemplate.getInstance().executeWithTransaction(new AccessActionCallback<Void>() {
            @Override
            public Void doInServer(ResourceHolder holder) {
                FineStoreTransaction resource = (FineStoreTransaction) holder.getResource();
                // The value is stored as the field "key" of the prefixed table hash, both as UTF-8
                // bytes.
                resource.hset(getUnicode(decorationTableName(tableName)), getUnicode(key), bytes);
                String storeKey = concat(decorationTableName(tableName), TABLE_KEY_SEPARATOR, key);
                if (aliases != null && aliases.length > 0) {
                    for (String alias : aliases) {
                        String aliasKey = concat(decorationTableName(tableName), TABLE_ALIAS_SEPARATOR, alias);
                        // Adds the link in both directions: the alias set gains the store key, and
                        // the key's set gains the alias key. This lets delete and deleteAlias each
                        // find the other side.
                        resource.sadd(aliasKey, storeKey);
                        resource.sadd(storeKey, aliasKey);
                    }
                }

                // Records the current time and the active time, e.g. "1700#300" when saved at 1700
                // with 300. get and the clean thread treat the entry as expired after 2000.
                if (activeTime > 0) {
                    FineLoggerFactory.getLogger().debug("table {},key {},value {}", getExpireKeyTableName(), concat(decorationTableName(tableName), TABLE_KEY_SEPARATOR, key), concat(String.valueOf(System.currentTimeMillis()), TIME_SEPARATOR, String.valueOf(activeTime)));
                    resource.hset(getExpireKeyTableName(), concat(decorationTableName(tableName), TABLE_KEY_SEPARATOR, key), concat(String.valueOf(System.currentTimeMillis()), TIME_SEPARATOR, String.valueOf(activeTime)));
                } else {
                    // Saving without a positive active time also cancels any expiry set by an
                    // earlier save of the same key.
                    resource.hdel(getExpireKeyTableName(), storeKey);
                }
                return null;
            }
        });

    }

    @Override
    public List<Object> getAlias(String tableName, String alias) throws Exception {
        // Resolves the alias to its store keys, then loads each through get. Expiry is therefore
        // checked and refreshed per key.
        final String aliasKey = concat(decorationTableName(tableName), TABLE_ALIAS_SEPARATOR, alias);

        final Set<String> keySet = StoreTemplate.getInstance().execute(new AccessActionCallback<Set<String>>() {
            @Override
            public Set<String> doInServer(ResourceHolder holder) {
                return ((FineStore) holder.getResource()).smembers(aliasKey);
            }
        });
        // Expired or unreadable keys make get return null, and they are left out of the list
        // rather than added as nulls.
        List<Object> list = new LinkedList<Object>();
        if (keySet != null) {
            for (String redisKey : keySet) {
                // Takes the text after the first "^", so "p_t^k" gives "k".
                Object _obj = get(tableName, redisKey.split("\\^")[1]);
                if (_obj != null) {
                    list.add(_obj);
                }
            }

        }
        return list;
    }


    /**
     * 返回指定表中给定key对应的值
     *
     * @param tableName 表名
     * @param key       键
     * @return 返回指定表中给定key对应的值
     * @throws Exception
     */
    @Override
    public Object get(final String tableName, final String key) throws Exception {
        // This is the expiry-hash field for the key, e.g. "p_t^k".
        final String expireKey = concat(decorationTableName(tableName), TABLE_KEY_SEPARATOR, key);

        return StoreTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Object>() {
            @Override
            public Object doInServer(ResourceHolder holder) {
                TransactionResource resource = (TransactionResource) holder.getResource();
                FineStore jedis = resource.getClient();
                //获取存储时间，激活时间
                String accessTimeInfor = jedis.hget(getExpireKeyTableName(), expireKey);
                // A key without an expiry record never expires and is read directly.
                if (accessTimeInfor == null) {
                    return getWithoutExpire(jedis, tableName, key);
                }
                // Expects exactly "access#active" with numeric parts; a malformed record throws
                // from parseLong.
                String[] infor = accessTimeInfor.split(TIME_SEPARATOR);
                long accessTime = Long.parseLong(infor[0]);
                long activeTime = Long.parseLong(infor[1]);

                long now = System.currentTimeMillis();
                // Example: record "1000#500" and now 1600 means 1600 > 1500, so the call returns
                // null. The stale value and record are left for the clean thread to remove.
                if (now > accessTime + activeTime) {//已经过期
                    FineLoggerFactory.getLogger().debug("[StateService] Now: {},accessTime: {},activeTime: {}.", now, accessTime, activeTime);
                    return null;
                } else {//未过期，刷新时间
                    // Unexpired keys get a sliding window. With "1000#500" read at 1400, the
                    // record becomes "1400#500", so the key now lives until 1900.
                    FineStoreTransaction pipeline = resource.getTransaction();
                    FineLoggerFactory.getLogger().debug("[StateService] Update table:{},key:{},value:{}.", getExpireKeyTableName(), expireKey, concat(String.valueOf(now), TIME_SEPARATOR, infor[1]));
                    pipeline.hset(getExpireKeyTableName(), expireKey, concat(String.valueOf(now), TIME_SEPARATOR, infor[1]));
                    return getWithoutExpire(jedis, tableName, key);
                }

            }
        });
    }

    /**
     * Returns null both for a missing field and for bytes that fail to deserialize, logging each
     * case, so callers cannot tell the two apart.
     */
    private Object getWithoutExpire(FineStore jedis, final String tableName, final String key) {
        final byte[] value = jedis.hget(getUnicode(decorationTableName(tableName)), getUnicode(key));
        if (value != null) {
            try {
                return readObject(value);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "[StateService] StateStore get {} from {} failed!", key, tableName);
                return null;
            }
        } else {
            FineLoggerFactory.getLogger().debug("[StateService] StateStore get {} from {} is empty!", key, tableName);
            return null;
        }
    }

    /**
     * Opens its own store access for one plain read, ignoring any expiry record. The clean thread
     * uses it to capture a value as it expires.
     */
    private Object getWithoutExpire(final String tableName, final String key) {
        return StoreTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Object>() {
            @Override
            public Object doInServer(ResourceHolder holder) {
                FineStore jedis = ((TransactionResource) holder.getResource()).getClient();
                return getWithoutExpire(jedis, tableName, key);
            }
        });
    }

    @Override
    public Object get(String tableName, String key, Serializer serializer) throws Exception {
        // The serializer argument is not used; the bytes are read with the default
        // deserialization, as in get(tableName, key).
        return get(tableName, key);
    }


    private byte[] writeObject(Object object) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The cast requires the value to implement Serializable, otherwise a ClassCastException
        // reaches the caller.
        SerializationUtils.serialize((Serializable) object, bos);
        return bos.toByteArray();
    }

    private byte[] writeObject(Object object, Serializer serializer) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // On a serializer failure a fresh stream is used for the fallback, so partial output from
        // the failed attempt is not kept.
        if (serializer != null) {
            try {
                serializer.serialize(object, bos);
                return bos.toByteArray();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("[StateService] Error serializer redis obj by serializer {}, user default serializer.", serializer.getClass());
            }
        }
        return writeObject(object);
    }

    /**
     * 返回指定表中所有共享别名的键
     *
     * @return 键的集合
     */
    @Override
    public Set<String> groupOfSameAlias(String tableName, String alias) throws Exception {

        // Reads the alias set "<table>~<alias>", whose members are store keys such as "p_t^k".
        String dealTableName = decorationTableName(tableName);
        String aliasKey = concat(dealTableName, TABLE_ALIAS_SEPARATOR, alias);
        // getMembers strips "p_t" and one separator character, so "p_t^k" is returned as "k".
        return getMembers(dealTableName, aliasKey);

    }

    /**
     * 返回指定表中给定key对应的所有别名
     *
     * @return 别名集合
     */
    @Override
    public Set<String> aliasesOfKey(String tableName, String key) throws Exception {

        String dealTableName = decorationTableName(tableName);

        // Reads the key's own set "<table>^<key>", whose members are alias keys such as "p_t~a".
        String alisesKey = concat(dealTableName, TABLE_KEY_SEPARATOR, key);

        // Stripping the table name and one character turns "p_t~a" into "a".
        return getMembers(dealTableName, alisesKey);

    }


    /**
     * 删除指定表中的所有key-value
     *
     * @param tableName 表名
     */
    @Override
    public void clear(final String tableName) {
        // Deletes the table's value hash in one command; entries in the shared expiry hash and the
        // alias sets are separate Redis keys.
        StoreTemplate.getInstance().executeWithTransaction(new AccessActionCallback<Void>() {
            @Override
            public Void doInServer(ResourceHolder holder) {
                ((FineStoreTransaction) holder.getResource()).del(decorationTableName(tableName));
                return null;
            }
        });

    }

    /**
     * 获取指定表中的所有的entry
     *
     * @param tableName 表名
     * @return 指定表中的所有的entry
     */
    @Override
    public Map<String, Object> getAllTableEntries(final String tableName) {
        Map<byte[], byte[]> map = StoreTemplate.getInstance().
                execute(new AccessActionCallback<Map<byte[], byte[]>>() {
                    @Override
                    public Map<byte[], byte[]> doInServer(ResourceHolder holder) {
                        FineStore resource = ((FineStore) holder.getResource());
                        return resource.hgetAll(getUnicode(decorationTableName(tableName)));
                    }
                });

        // A missing or empty hash gives an empty map rather than null.
        if (map == null || map.isEmpty()) {
            return new HashMap<String, Object>(0);
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        try {
            // Field names are decoded as UTF-8, matching getUnicode on save, and values use the
            // default deserialization.
            for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
                hashMap.put(new String(entry.getKey(), StandardCharsets.UTF_8), readObject(entry.getValue()));
            }

            return hashMap;
        } catch (Exception e) {
            // One undeserializable value aborts the whole call; no partial map is returned.
            throw new IllegalArgumentException("[StateService] Unsupported object bytes.", e);
        }
    }

    @Override
    public Set<String> getAllTableKeys(final String tableName) {
        Set<byte[]> set = StoreTemplate.getInstance().
                execute(new AccessActionCallback<Set<byte[]>>() {
                    @Override
                    public Set<byte[]> doInServer(ResourceHolder holder) {
                        FineStore resource = (FineStore) holder.getResource();
                        return resource.hkeys(getUnicode(decorationTableName(tableName)));
                    }
                });
        // Null and empty results both give a new empty set.
        if (Collections.isEmpty(set)) {
            return new HashSet<String>();
        }
        Set<String> keys = new HashSet<String>();
        for (byte[] bytes : set) {

            // Decoding with UTF-8 matches the encoding used by getUnicode when keys are written.
            keys.add(new String(bytes, StandardCharsets.UTF_8));
        }
        return keys;
    }

    /**
     * 重启
     */
    @Override
    @Deprecated
    public void restart() {
        // With an empty prefix the pattern would be "*", matching every key in the database, so
        // the method returns without doing anything.
        if (StringUtils.isEmpty(TABLE_NAME_PREFIX)) {
            return;
        }
        StoreTemplate.getInstance().execute(new AccessActionCallback<Map<String, String>>() {
            @Override
            public Map<String, String> doInServer(ResourceHolder holder) {
                FineStore jedis = (FineStore) holder.getResource();
                // A Lua script that lists every key matching "<prefix>*" with KEYS and deletes
                // them one by one on the server. This covers tables, the expiry hash and all alias
                // sets.
                String keys = "local t1=redis.call('KEYS','{}*')\n" +
                        "for k,v in pairs(t1) do\n" +
                        "redis.call('del',v)\n" +
                        "end";
                // The prefix is substituted for the "{}" placeholder, e.g. "p_" gives the pattern
                // "p_*".
                String script = MessageFormatter.format(keys, TABLE_NAME_PREFIX).getMessage();
                try {
                    // The script runs with zero key arguments. Failures are logged and not
                    // rethrown, so the method still returns normally.
                    jedis.eval(script, 0);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                return null;
            }
        });
    }

    @Override
    public void refresh() {
        // Builds a new standalone Redis wrapper from the current state-service collection config
        // and swaps it into the shared pool, so later calls use the new connection settings.
        FineStoreWrapper storeWrapper = FineJedisStandalonePool.getPool().refresh((RedisCollectionConfig) new RedisStateServiceComponent().getCollectionsConfig());
        FineStorePool.getInstance().setRealClient(storeWrapper);
    }

    /**
     * Reads a set and strips from each member the prefixed table name plus one separator
     * character. This works for both "^" and "~" members because both separators are a single
     * character.
     */
    private Set<String> getMembers(final String dealTableName, final String tableKey) {
        Set<String> keySet = StoreTemplate.getInstance().execute(new AccessActionCallback<Set<String>>() {
            @Override
            public Set<String> doInServer(ResourceHolder holder) {
                return ((FineStore) holder.getResource()).smembers(tableKey);
            }
        });

        Set<String> results = new HashSet<String>();
        if (keySet != null) {
            for (String redisKey : keySet) {
                // Example: table "p_t" has length 3, so substring(4) turns "p_t~a" into "a".
                results.add(redisKey.substring(dealTableName.length() + 1));
            }
        }
        return results;
    }

    /**
     * Rejects null so a null key fails here with a clear message instead of inside the Redis
     * client.
     */
    private byte[] getUnicode(String key) {
        if (key == null) {
            throw new IllegalArgumentException("[StateService] getUnicode#Key cannot be null.");
        }
        return key.getBytes(StandardCharsets.UTF_8);
    }

    private String getString(byte[] key) {
        if (key == null) {
            throw new IllegalArgumentException("[StateService] getString#Key cannot be null.");
        }
        return new String(key, StandardCharsets.UTF_8);
    }

    /**
     * Uses StringBuilder.append, so a null part is appended as the text "null".
     */
    private String concat(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * This is the default deserialization; it is used for every read whatever serializer was used
     * on save.
     */
    private Object readObject(byte[] data) throws Exception {
        return SerializationUtils.deserialize(data);

    }

    // 返回加上前缀的表名
    private String decorationTableName(String tableName) {
        return concat(getTableNamePrefix(), tableName);
    }

    /**
     * Reverses decorationTableName by dropping as many leading characters as the prefix has, e.g.
     * "p_t" gives "t".
     */
    private String restoreTableName(String tableNameWithPrefix) {
        return tableNameWithPrefix.substring(getTableNamePrefix().length());
    }

    /**
     * Recomputed on each call from the fixed prefix, so every method addresses the same expiry
     * hash.
     */
    private String getExpireKeyTableName() {
        return decorationTableName(EXPIRE_KEY_TABLE);
    }

    public String getTableNamePrefix() {
        return TABLE_NAME_PREFIX;
    }

    /**
     * Runs as a daemon so it never keeps the JVM alive. Being an inner class, it uses the store's
     * prefix and helpers to address the same tables.
     */
    private class CleanThread extends Thread implements StateProcessor {
        public CleanThread(String name) {
            super(name);
            setDaemon(true);
        }

        /**
         * 根据其过期时间，移除redis中的过期状态对象
         */
        @Override
        public void removeExpireState() {
            // Takes a connection straight from the pool for the scan. The finally block returns it
            // even when a pass fails.
            FineStore jedis = FineStorePool.getPool().getResource();
            try {
                //扫描过期时间表
                FineScanParams fineScanParams = new FineScanParams();
                // Scanning in pages keeps each round trip small instead of loading the whole
                // expiry hash at once.
                fineScanParams.setCount(HSCAN_COUNT);
                String cursorVal = CURSOR_START;
                // Each page is processed before the next is requested, and the loop ends when the
                // cursor comes back to "0". An empty hash finishes after one call.
                do {
                    FineScanResult scanResult = jedis.hscan(getUnicode(getExpireKeyTableName()), getUnicode(cursorVal), fineScanParams);
                    doRemoveExpireState(scanResult.getResult());
                    cursorVal = scanResult.getCursor();
                } while (!CURSOR_START.equals(cursorVal));
            } finally {
                jedis.close();
            }
        }

        /**
         * Each page is handled in one callback. Writes go to the pipeline and alias lookups to the
         * plain client.
         */
        private void doRemoveExpireState(final List<Map.Entry<byte[], byte[]>> list) {
            // Empty pages open no store access.
            if (list == null || list.size() == 0) {
                return;
            }
            StoreTemplate.getInstance().executeFindWhenTransaction(new AccessActionCallback<Void>() {
                @Override
                public Void doInServer(ResourceHolder holder) {

                    TransactionResource resource = (TransactionResource) holder.getResource();
                    FineStoreTransaction pipeline = resource.getTransaction();
                    FineStore jedis = resource.getClient();
                    // An entry is expired when now is past access plus active time, the same rule
                    // get uses, e.g. "1000#500" expires after 1500.
                    for (Map.Entry<byte[], byte[]> _entry : list) {
                        String accessTimeInfor = getString(_entry.getValue());
                        if (accessTimeInfor != null) {
                            String[] infor = accessTimeInfor.split(TIME_SEPARATOR);
                            // Records that do not split into exactly two parts are skipped rather
                            // than failing the page. Non-numeric parts still throw from parseLong.
                            if (infor.length != 2) {
                                continue;
                            }
                            long expiredTime = Long.parseLong(infor[0]) + Long.parseLong(infor[1]);
                            if (System.currentTimeMillis() > expiredTime) {
                                //删除表中对应数据
                                String expireKey = getString(_entry.getKey());
                                // The field "p_t^k" splits into the prefixed table hash "p_t" and
                                // the key "k". Keys that contain "^" give more than two parts and
                                // are skipped.
                                String[] parts = expireKey.split("\\" + TABLE_KEY_SEPARATOR);
                                if (parts.length != 2) {
                                    continue;
                                }

                                // parts[0] already carries the prefix, so it names the table hash
                                // directly.
                                pipeline.hdel(getUnicode(parts[0]), getUnicode(parts[1]));

                                //删除过期时间表中对应数据
                                pipeline.hdel(getExpireKeyTableName(), expireKey);

                                //删除别名对应的key
                                Set<String> alias = jedis.smembers(expireKey);
                                // Unlinks the expired key from every alias set, as delete does.
                                if (alias != null) {
                                    for (String a : alias) {
                                        pipeline.srem(a, expireKey);
                                    }
                                }
                                // The event carries the unprefixed table name, the key, the
                                // computed expiry time, and the value and aliases read at this
                                // point.
                                StoreExpireInfo info = createExpireInfo(parts, expiredTime);
                                // Deleting the key's own alias set is handed to
                                // StoreExpireFireHelper as an action together with the event.
                                StoreExpireFireHelper.fire(() -> pipeline.del(expireKey), info);
                            }
                        }
                    }
                    return null;
                }
            });
        }

        /**
         * Each read is done in its own store call. Any failure is logged and the info is still
         * returned with only table name and key set.
         */
        private StoreExpireInfo createExpireInfo(String[] parts, long expiredTime) {
            // restoreTableName strips the prefix, so "p_t" becomes "t". This is the form
            // getWithoutExpire and aliasesOfKey expect.
            String tableName = restoreTableName(parts[0]);
            String key = parts[1];
            StoreExpireInfo info = new StoreExpireInfo(tableName, key);
            try {
                // Uses the read that ignores expiry, since get would return null for this already
                // expired key.
                info.setValue(getWithoutExpire(tableName, key));
                info.setExpireTime(expiredTime);
                info.setAliases(aliasesOfKey(tableName, key));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            return info;
        }

        @Override
        public void run() {
            // Loops until interrupted: sleep for the interval in milliseconds, then do one full
            // scan of the expiry hash.
            while (true) {
                try {
                    // Sleeping first means the first scan runs one full interval after
                    // construction.
                    Thread.sleep(EXPIRE_STATE_REMOVE_INTERVAL);
                    removeExpireState();
                } catch (InterruptedException ie) {
                    // Interruption is the only way the thread ends; clean() relies on it.
                    return;
                } catch (Throwable me) {
                    //不需要做什么处理
                }
            }
        }
    }
}
