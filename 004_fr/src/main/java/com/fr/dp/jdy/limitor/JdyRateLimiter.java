/*
 * Builds a set of limiters for each API key: one global limiter covering all calls with that key,
 * and one per interface type, each of which also draws from the global one. Instances are cached
 * in a bounded LRU map under a lock. Each limiter is backed by the shared store in cluster mode,
 * or by an in-process limiter otherwise. Callers get an instance with getRateLimiter(apiKey), then
 * call acquire(uri) before each request.
 */
package com.fr.dp.jdy.limitor;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JdyErrorCode;
import com.fr.dp.jdy.JdyConstant;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通用限流器，支持同一apiKey在单机和集群调用下全局限流
 */
public abstract class JdyRateLimiter implements FDLRateLimiter {
    /**
     * Guards lockStorage, whose access-ordered LinkedHashMap changes its order even on get.
     */
    private static final Lock LOCK = new ReentrantLock();
    /**
     * key : apiKey
     */
    private static final Map<String, JdyRateLimiter> lockStorage = new LinkedHashMap<String, JdyRateLimiter>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Checked after each insert. Once the size reaches 1000 the least recently used key is
            // dropped, so at most 999 keys stay cached. A dropped key gets fresh limiters on its
            // next use.
            return this.size() >= JdyConstant.MAX_API_KEY_SIZE;
        }
    };
    /**
     * apiKey全局限流器
     */
    private final FDLRateLimiter global;
    /**
     * 创建简道云数据接口限流器 20/s ，创建表单数据
     */
    public final FDLRateLimiter create;
    /**
     * 修改简道云数据接口限流器 20/s ，更新表单数据
     */
    public final FDLRateLimiter update;
    /**
     * 删除简道云数据接口限流器 20/s，删除简道云表单数据
     */
    public final FDLRateLimiter delete;
    /**
     * 批量创建简道云数据接口限流器 10/s ，批量创建表单数据
     */
    public final FDLRateLimiter batchCreate;
    /**
     * 批量修改简道云数据接口限流器 10/s ，批量更新表单数据
     */
    public final FDLRateLimiter batchUpdate;
    /**
     * 批量删除简道云数据接口限流器 10/s ，批量删除表单数据
     */
    public final FDLRateLimiter batchDelete;
    /**
     * 获取简道云数据接口限流器 30/s ，获取单条表单数据
     */
    public final FDLRateLimiter get;
    /**
     * 获取简道云数据接口限流器 30/s，获取简道云表单数据
     */
    public final FDLRateLimiter list;

    /**
     * Filled only in the constructor, mapping each interface name to its limiter.
     */
    private final Map<String, FDLRateLimiter> limiterMap = new HashMap<>();

    public static JdyRateLimiter getRateLimiter(String apiKey) {
        if (StringUtils.isEmpty(apiKey)) {
            throw FineDPException.asException(JdyErrorCode.APIKEY_NULL_ERROR);
        }
        // The constructor runs while the lock is held, so concurrent first calls for one key share
        // a single cached instance.
        try {
            LOCK.lock();
            if (!lockStorage.containsKey(apiKey)) {
                // Empty anonymous subclass, because the class is abstract.
                lockStorage.put(apiKey, new JdyRateLimiter(apiKey) {
                });
            }
            return lockStorage.get(apiKey);
        } finally {
            LOCK.unlock();
        }
    }

    @Override
    public void acquire() {
        // Draws only from the key's global budget.
        global.acquire();
    }

    public void acquire(String uri) {
        if (StringUtils.isEmpty(uri)) {
            throw FineDPException.asException(JdyErrorCode.LIMIT_ACQUIRE_ERROR);
        }
        String name = uri;
        // The last path segment picks the limiter: "/v5/app/entry/data/batch_create" gives
        // "batch_create". A uri whose only slash is at index 0, such as "/list", keeps the slash
        // and is rejected.
        int index = uri.lastIndexOf("/");
        if (index > 0) {
            name = uri.substring(index + 1);
        }
        if (!limiterMap.containsKey(name)) {
            throw FineDPException.asException(JdyErrorCode.LIMIT_ACQUIRE_ERROR);
        }
        limiterMap.get(name).acquire();
    }

    protected JdyRateLimiter(String apiKey) {
        global = getRateLimiter(JdyConstant.API_LIMIT, JdyConstant.REDIS_KEY_PREFIX + apiKey);
        // The create, update, delete, batch_create, batch_delete and list names match the last
        // segments of the path constants in JdyConstant.
        limiterMap.put(JdyApiInterfaceType.create.name(), create = JdyApiInterfaceType.create.getRateLimiter(global, apiKey));
        limiterMap.put(JdyApiInterfaceType.update.name(), update = JdyApiInterfaceType.update.getRateLimiter(global, apiKey));
        limiterMap.put(JdyApiInterfaceType.delete.name(), delete = JdyApiInterfaceType.delete.getRateLimiter(global, apiKey));
        limiterMap.put(JdyApiInterfaceType.batch_create.name(), batchCreate = JdyApiInterfaceType.batch_create.getRateLimiter(global, apiKey));
        limiterMap.put(JdyApiInterfaceType.batch_update.name(), batchUpdate = JdyApiInterfaceType.batch_update.getRateLimiter(global, apiKey));
        limiterMap.put(JdyApiInterfaceType.batch_delete.name(), batchDelete = JdyApiInterfaceType.batch_delete.getRateLimiter(global, apiKey));
        limiterMap.put(JdyApiInterfaceType.get.name(), get = JdyApiInterfaceType.get.getRateLimiter(global, apiKey));
        limiterMap.put(JdyApiInterfaceType.list.name(), list = JdyApiInterfaceType.list.getRateLimiter(global, apiKey));
    }

    private static FDLRateLimiter getRateLimiter(int limit, String key) {
        // Standalone limits use limit - 1, so 50 becomes 49 per second. Cluster limits use the
        // value as given.
        if (DeployUtil.isClusterMode()) {
            return new ClusterJdyRateLimiter(limit, key);
        } else {
            return new StandaloneJdyRateLimiter(limit - 1);
        }
    }

    private enum JdyApiInterfaceType {

        create {
            @Override
            public int getLimit() {
                return 20;
            }
        },
        update {
            @Override
            public int getLimit() {
                return 20;
            }
        },
        delete {
            @Override
            public int getLimit() {
                return 20;
            }
        },
        batch_create,
        batch_update,
        batch_delete,
        get {
            @Override
            public int getLimit() {
                return 30;
            }
        },
        list {
            @Override
            public int getLimit() {
                return 30;
            }
        };

        /**
         * 每秒请求上限
         *
         * @return 每秒请求上限
         */
        public int getLimit() {
            // The default of 10 per second applies to the three batch types, which do not override
            // it.
            return 10;
        }

        public FDLRateLimiter getRateLimiter(FDLRateLimiter global, String apiKey) {
            // acquire 互相嵌套，获取当前的接口对象 this & 共享 global
            final JdyApiInterfaceType self = this;
            return new FDLRateLimiter() {
                /**
                 * API限流统计器
                 */
                private final FDLRateLimiter rateLimiter = JdyRateLimiter.getRateLimiter(self.getLimit(), JdyConstant.REDIS_KEY_PREFIX + apiKey + ":" + self.name());

                @Override
                public void acquire() {
                    rateLimiter.acquire();
                    global.acquire();
                }
            };
        }
    }
}
