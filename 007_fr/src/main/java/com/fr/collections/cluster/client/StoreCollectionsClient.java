/*
 * Hands out distributed atomic longs, maps, lists, sets, token limiters and locks through
 * ClusterTools adapters backed by a store pool, and falls back to in-process standalone objects
 * while no ClusterTools exists. init builds, in order, a single-thread executor, a hashed wheel
 * timer, a background subscription to the lock channel, a pub/sub hub and finally the
 * ClusterTools. envChange rebuilds all of this from a new config and resubscribes every recorded
 * subscriber. destroy tears the same pieces down, after which the getters return standalone
 * objects again and newTimeout returns a no-op timeout.
 */
package com.fr.collections.cluster.client;

import com.fr.cbb.cluster.ClusterTools;
import com.fr.collections.adapter.CbbAtomicLongAdapter;
import com.fr.collections.adapter.CbbListAdapter;
import com.fr.collections.adapter.CbbLockAdapter;
import com.fr.collections.adapter.CbbMapAdapter;
import com.fr.collections.adapter.CbbReadWriteLockAdapter;
import com.fr.collections.adapter.CbbSetAdapter;
import com.fr.collections.adapter.CbbTokenLimiterAdapter;
import com.fr.collections.adapter.FrTokenLimiterConfigAdapter;
import com.fr.collections.adapter.store.ChannelHubAdapter;
import com.fr.collections.adapter.store.ClusterToolsAdapter;
import com.fr.collections.adapter.store.FrCodecAdapter;
import com.fr.collections.adapter.store.FrRedisConfigAdapter;
import com.fr.collections.adapter.store.FrStoreAdapter;
import com.fr.collections.api.FineAtomicLong;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.api.FineList;
import com.fr.collections.api.FineLock;
import com.fr.collections.api.FineMap;
import com.fr.collections.api.FineMessageQueue;
import com.fr.collections.api.FineMultiLock;
import com.fr.collections.api.FineOrderlyMessageQueue;
import com.fr.collections.api.FineReadWriteLock;
import com.fr.collections.api.FineSet;
import com.fr.collections.api.FineTokenLimiter;
import com.fr.collections.api.FineTokenLimiterConfig;
import com.fr.collections.api.InnerCollectionClient;
import com.fr.collections.cluster.ClusterCollectionConstants;
import com.fr.collections.cluster.pubsub.HierarchicalChannel;
import com.fr.collections.cluster.pubsub.HierarchicalPubSub;
import com.fr.collections.cluster.pubsub.hub.FinePubSubHub;
import com.fr.collections.cluster.pubsub.hub.StorePubSubHub;
import com.fr.collections.cluster.pubsub.recoder.FineSubscriberRecorder;
import com.fr.collections.cluster.pubsub.subscriber.FineSubscriber;
import com.fr.collections.cluster.redis.RedisMessageQueue;
import com.fr.collections.cluster.redis.RedisOrderlyMessageQueue;
import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisCollectionConfig;
import com.fr.collections.config.redis.RedisScriptBeanReader;
import com.fr.collections.standalone.StandaloneAtomicLong;
import com.fr.collections.standalone.StandaloneList;
import com.fr.collections.standalone.StandaloneMultiLock;
import com.fr.collections.standalone.StandaloneSet;
import com.fr.collections.standalone.StandaloneTokenLimiter;
import com.fr.collections.standalone.lock.StandaloneLock;
import com.fr.collections.standalone.lock.StandaloneReadWriteLock;
import com.fr.collections.standalone.map.StandaloneMap;
import com.fr.log.FineLoggerFactory;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.third.org.apache.commons.lang3.concurrent.BasicThreadFactory;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class StoreCollectionsClient implements FineCollectionClient, InnerCollectionClient {

    /**
     * Bucket count of the wheel. One rotation spans 1024 ticks, e.g. 1024 × 100 ms = 102.4 s;
     * longer delays just take more rotations.
     */
    private static final int TICKS_PER_WHEEL = 1024;
    private static final long MAX_WAIT_SUB = 30L;


    /**
     * Appended to the key prefix: prefix "fr" gives "fr_redis_lock_channel". Subscribe and
     * unsubscribe both build the name this way, so they must see the same prefix.
     */
    private static final String CHANNEL_NAME_SUFFIX = "_redis_lock_channel";
    private RedisCollectionConfig config;
    /**
     * Comes from the config, or from the global pool when the config has none. It stays null until
     * init, so the message queue getters need init first.
     */
    private FineStorePool pool;

    /**
     * Replaced on each init. It is not nulled on destroy; a stopped timer makes newTimeout fall
     * back to dummyTimeout.
     */
    private HashedWheelTimer timer;

    /**
     * Target that the lock-channel subscriber is built around; exposed through getLockChannel.
     */
    private HierarchicalChannel lockChannel;

    /**
     * Runs the subscription retry loop on one daemon thread.
     */
    private ScheduledExecutorService executorService;

    private FinePubSubHub finePubSubHub;
    /**
     * Written by the subscription loop on the executor thread and holding the connection of the
     * current attempt.
     */
    FineStore resource = null;

    @Override
    public FinePubSubHub getPubSubHub() {
        return finePubSubHub;
    }

    /**
     * Non-null only between initLockPubSub and stopLockPubSub; stopLockPubSub uses that null check
     * to unsubscribe at most once.
     */
    private HierarchicalPubSub sub;

    /**
     * Volatile so getter calls on other threads see the instance assigned in init or the null
     * written in destroy. Null selects the standalone fallbacks.
     */
    private volatile ClusterTools clusterTools;

    /**
     * Leaves everything null. The getters then return standalone objects until setConfig runs.
     */
    public StoreCollectionsClient() {
    }

    public StoreCollectionsClient(RedisCollectionConfig config) {
        init(config);
    }


    /**
     * Returned by newTimeout once the timer refuses new tasks. Every query answers false and
     * cancel does nothing, so callers can handle it like a real timeout.
     */
    private final Timeout dummyTimeout = new Timeout() {
        @Override
        public Timer timer() {
            return null;
        }

        @Override
        public TimerTask task() {
            return null;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean cancel() {
            return false;
        }
    };

    /**
     * True before the first init and again after destroyClusterTools.
     */
    private boolean notInit() {
        return clusterTools == null;
    }

    @Override
    public FineAtomicLong getAtomicLong(String name) {
        // Before init a new standalone object is built on each call. The name is not passed to it
        // here, unlike getMap and getTokenLimiter.
        if (notInit()) return new StandaloneAtomicLong();
        return new CbbAtomicLongAdapter(clusterTools.getFineAtomicLong(name));
    }

    @Override
    public <K, V> FineMap<K, V> getMap(String name) {
        if (notInit()) return new StandaloneMap<>(name);
        return new CbbMapAdapter<>(clusterTools.getFineMap(name));

    }

    @Override
    public <V> FineList<V> getList(String name) {
        if (notInit()) return new StandaloneList<>();
        return new CbbListAdapter<>(clusterTools.getFineList(name));

    }

    @Override
    public <V> FineSet<V> getSet(String name) {
        if (notInit()) return new StandaloneSet<>();
        return new CbbSetAdapter<>(clusterTools.getFineSet(name));
    }

    @Override
    public FineTokenLimiter getTokenLimiter(String name, @Nullable FineTokenLimiterConfig config) {
        if (notInit()) return new StandaloneTokenLimiter(name, config);
        // A null limiter config is passed on as null rather than being wrapped in an adapter.
        return new CbbTokenLimiterAdapter(clusterTools.getFineTokenLimiter(name, config == null ? null : new FrTokenLimiterConfigAdapter(config)));
    }

    @Override
    public FineLock getLock(String name) {
        if (notInit()) return new StandaloneLock();
        return new CbbLockAdapter(clusterTools.getFineLock(name));
    }

    @Override
    public FineReadWriteLock getReadWriteLock(String name) {
        if (notInit()) return new StandaloneReadWriteLock();
        return new CbbReadWriteLockAdapter(clusterTools.getFineReadWriteLock(name));
    }

    @Override
    public FineMultiLock getMultiLock(String name, List<FineLock> locks) {
        // Always a standalone wrapper over the given locks, whether or not init ran. The name is
        // not used.
        return new StandaloneMultiLock(locks);
    }


    @Override
    public <V extends Serializable> FineOrderlyMessageQueue<V> getOrderlyMessageQueue(String name) {
        // The queue gets this client and the pool, which is null before init.
        return new RedisOrderlyMessageQueue<V>(name, this, pool);
    }

    @Override
    public <V extends Serializable> FineMessageQueue<V> getMessageQueue(String name) {
        return new RedisMessageQueue<V>(name, this, pool);
    }


    /**
     * 环境切换
     *
     * @param config 配置
     */
    @Override
    public void envChange(CollectionsConfig config) {
        // The cast relies on the config having passed accept. init replaces the executor, timer,
        // hub and ClusterTools with new instances, and only then are the recorded subscribers
        // attached to the new hub.
        init((RedisCollectionConfig) config);
        resumePubSub();
    }

    private void resumePubSub() {
        // The recorder maps each subscriber to its channel names. A null map means there is
        // nothing to resume.
        Map<FineSubscriber, Set<String>> all = FineSubscriberRecorder.getAll();
        if (all == null) {
            return;
        }
        for (FineSubscriber subscriber : all.keySet()) {
            getPubSubHub().subscribe(subscriber, all.get(subscriber).toArray(new String[0]));
        }
    }

    @Override
    public boolean accept(CollectionsConfig config) {
        // The && short-circuits, so the cast runs only when the type is "redis".
        return "redis".equals(config.getType()) && ((RedisCollectionConfig) config).isRedisEnable();
    }


    /**
     * 获取配置
     *
     * @return 配置
     */
    @Override
    public RedisCollectionConfig getConfig() {
        return config;
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // The timer is stopped first, then the executor and lock subscription, then the hub.
        // ClusterTools goes last, and from then on the getters fall back to standalone objects.
        destroyTimer();
        destroyExecutorService();
        destroyPubSub();
        destroyClusterTools();
    }

    private void destroyClusterTools() {
        if (clusterTools != null) {
            // Nulling after shutDown makes notInit true, so a second destroy skips this step.
            clusterTools.shutDown();
            clusterTools = null;
        }
    }

    private void destroyPubSub() {
        // The hub exists only after init. Each recorded subscriber is then told it is being
        // switched.
        if (finePubSubHub != null) {
            finePubSubHub.destroy();
        }
        Set<FineSubscriber> fineSubscribers = FineSubscriberRecorder.getAll().keySet();
        for (FineSubscriber subscriber : fineSubscribers) {
            // Subscribers are told of the switch but stay recorded, which lets resumePubSub attach
            // them again after envChange.
            subscriber.unsubscribeWhenSwitch();
        }
    }

    @Override
    public FineCollectionClient autoLeaseTime(long leaseTime, TimeUnit unit) {
        // Stored in milliseconds on the shared config, e.g. 30 SECONDS becomes 30000. This needs a
        // config, so it must follow init.
        this.getConfig().setLockWatchdogTimeout(unit.toMillis(leaseTime));
        return this;
    }

    private void destroyExecutorService() {
        // The lock-channel subscription is dropped before shutdownNow interrupts the thread
        // running its retry loop.
        stopLockPubSub();
        if (executorService != null) {
            try {
                if (!executorService.isShutdown()) {
                    // shutdownNow interrupts the running loop. A Thread.sleep during backoff then
                    // throws InterruptedException, which ends the task, since the lambda is a
                    // Callable that may throw.
                    executorService.shutdownNow();
                }
                // Cleared so a repeated destroy does nothing here.
                executorService = null;
            } catch (Exception e) {
                // 销毁异常无妨
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private void destroyTimer() {
        FineLoggerFactory.getLogger().info("[StateService] Start destroy redis collections timer");
        if (timer != null) {
            // stop hands back the timeouts that never ran. Each one is cancelled on its own, so
            // one failure is logged and the rest still get cancelled.
            Set<Timeout> stop = timer.stop();
            if (stop != null) {
                for (Timeout timeout : stop) {
                    try {
                        timeout.cancel();
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e, "[StateService] Cancel timeout ", timeout);
                    }
                }
            }
        }
        FineLoggerFactory.getLogger().info("[StateService] End destroy redis collections timer");
    }

    private void stopLockPubSub() {
        if (sub != null) {
            FineLoggerFactory.getLogger().info("stopLockPubSub");
            // The name is rebuilt from the current config, so it matches only if the prefix is
            // unchanged since initLockPubSub.
            sub.unsubscribe(config.getKeyPrefix() + CHANNEL_NAME_SUFFIX);
            sub = null;
        }
    }


    /**
     * 配置初始化
     *
     * @param config 配置
     */
    public void setConfig(RedisCollectionConfig config) {
        init(config);
    }

    private void init(RedisCollectionConfig config) {
        this.config = config;
        // Config, pool and executor must exist before initLockPubSub, which schedules work on the
        // executor and uses the pool.
        this.pool = this.config.getPool();
        if (pool == null) {
            pool = FineStorePool.getPool();
        }


        // With a single thread, only one subscription loop runs at a time.
        this.executorService = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder()
                .namingPattern("StoreCollectionsClient-pool-%d")
                .daemon(true)
                .build());
        initTimer();
        initLockPubSub();
        this.finePubSubHub = new StorePubSubHub(pool, config.getKeyPrefix());

        // Each get of the supplier takes a new resource from the pool. FrStoreAdapter and
        // ChannelHubAdapter share this supplier.
        Supplier<FineStore> supplier = () -> pool.getResource();
        FrStoreAdapter frStoreAdapter = new FrStoreAdapter(supplier);
        FrRedisConfigAdapter frRedisConfigAdapter = new FrRedisConfigAdapter(config);
        // Assigned last. Because the getters check this volatile field, they switch to cluster
        // objects only after everything above is built.
        clusterTools = new ClusterToolsAdapter(frRedisConfigAdapter,
                () -> frStoreAdapter,
                new FrCodecAdapter(config.getCodec()),
                new ChannelHubAdapter(frRedisConfigAdapter.getKeyPrefix(), supplier));

    }


    private void initTimer() {
        // The tick is the smaller of retry interval and timeout, e.g. 1500 and 3000 give a 1500 ms
        // tick. The final false turns off the timer's leak detection.
        int tickDuration = Math.min(config.getRetryInterval(), config.getTimeout());
        this.timer = new HashedWheelTimer(((new BasicThreadFactory.Builder())
                .namingPattern("StoreCollectionsClient-time-%d"))
                .daemon(true)
                .build(), tickDuration, TimeUnit.MILLISECONDS,
                TICKS_PER_WHEEL, false);
    }

    private void initLockPubSub() {
        String channelName = config.getKeyPrefix() + CHANNEL_NAME_SUFFIX;
        lockChannel = new HierarchicalChannel(channelName);
        sub = new HierarchicalPubSub(channelName, lockChannel);
        // Runs once, with no delay, on the executor thread. It loops until one subscribe call
        // returns without throwing or the thread is interrupted.
        executorService.schedule(() -> {
                    FineLoggerFactory.getLogger().info("[StateService] Subscribe redis channel {}", channelName);
                    while (!Thread.interrupted()) {
                        try {
                            // Reset before each try, so that if getResource throws, the finally
                            // block does not close the previous attempt's resource a second time.
                            resource = null;
                            resource = getPool().getResource();
                            resource.subscribe(sub, channelName);
                            FineLoggerFactory.getLogger().info("[StateService] Subscribe finish redis channel {}", channelName);
                            break;
                        } catch (Exception e) {
                            FineLoggerFactory.getLogger().error(e, e.getMessage());
                            // 指数退避重试
                            Thread.sleep((long) Math.pow(2, (Math.min(sub.getAndIncrementFailCount(), ClusterCollectionConstants.SUB_RETRY_MAX_FACTOR))) * 1000L);
                        } finally {
                            // Closes the attempt's resource after success as well as after
                            // failure.
                            if (resource != null) {
                                resource.close();
                            }
                        }
                    }
                    return null;
                }
                , 0L, TimeUnit.MILLISECONDS);
    }


    /**
     * Script text is looked up by id in RedisScriptBeanReader.
     */
    public String getScriptById(String id) {
        return RedisScriptBeanReader.getScriptById(id);
    }

    public String getScriptById(String id, String cusResponse) {
        return RedisScriptBeanReader.getScriptById(id, cusResponse);
    }


    public FineStorePool getPool() {
        return pool;
    }

    /**
     * HashedWheelTimer throws IllegalStateException after stop. Callers then get dummyTimeout
     * instead of an exception.
     */
    public Timeout newTimeout(final TimerTask task, long delay, TimeUnit unit) {
        try {
            return this.timer.newTimeout(task, delay, unit);
        } catch (IllegalStateException e) {
            return dummyTimeout;
        }
    }

    public HierarchicalChannel getLockChannel() {
        return lockChannel;
    }

}
