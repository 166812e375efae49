/*
 * Implements a reentrant lock shared across nodes on top of a Redis hash keyed by the lock name,
 * and leaves the Lua scripts for acquire, release and forced release to subclasses. Each acquire
 * calls doTryAcquire, which yields null on success or else the key's remaining TTL. On success the
 * calling thread's reentrant count in REENTRANT_COUNT_MAP is raised and a renewal task is
 * registered in EXPIRATION_RENEWAL_MAP; that map is keyed by lock name and shared with every lock
 * built on the same map instance. Blocking callers subscribe to the listener and sleep on its
 * latch between attempts, then unsubscribe when done. unlock lowers the local count and passes it
 * to doUnlock, which decides whether the key is deleted.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineLock;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.impl.pubsub.RedisChannelListener;
import com.fr.cbb.cluster.collections.impl.pubsub.RedisScheduleHub;
import com.fr.cbb.cluster.collections.store.BaseStoreObject;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.log.FineLoggerFactory;
import com.fr.third.redis.clients.jedis.exceptions.JedisDataException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 简单分布式锁实现
 * </p>
 * 
 */
public abstract class RedisBaseLock extends BaseStoreObject implements FineLock {

    /**
     * key前缀
     */
    protected String keyPrefix;
    /**
     * 节点标识
     */
    protected String nodeID;

    /**
     * 该锁过期时间 单位：毫秒
     */
    protected long internalLockLeaseTime;

    /**
     * 每个线程锁的重入计数
     */
    private final ThreadLocal<Map<String, Integer>> REENTRANT_COUNT_MAP;

    /**
     * 过期续期
     */
    private final Map<String, ExpirationEntry> EXPIRATION_RENEWAL_MAP;

    /**
     * 混入发布订阅模式，以便于其他等待该锁的线程知道锁被释放，
     * 使其尽快可以去争取锁的拥有权
     */
    private final RedisChannelListener listener;

    public RedisBaseLock(final String name,
                      final String channelType,
                      final String lockType,
                      final Supplier<Store> supplier,
                      final Codec codec,
                      final String keyPrefix,
                      final String nodeID,
                      final long internalLockLeaseTime,
                      final ChannelHub channelHub,
                      final ThreadLocal<Map<String,Integer>> REENTRANT_COUNT_MAP,
                      final Map<String,ExpirationEntry> EXPIRATION_RENEWAL_MAP) {
        // The name handed to the store is built by suffixName from name and channelType, and the
        // listener below is bound to that resulting this.name rather than to the raw name.
        super(suffixName(name, channelType), supplier, codec);
        this.keyPrefix = keyPrefix;
        this.nodeID = nodeID;
        this.internalLockLeaseTime = internalLockLeaseTime;
        this.listener = new RedisChannelListener(lockType, this.name, channelHub);
        this.REENTRANT_COUNT_MAP = REENTRANT_COUNT_MAP;
        this.EXPIRATION_RENEWAL_MAP = EXPIRATION_RENEWAL_MAP;
    }

    @Override
    public final void lock() {
        // Runs the non-interruptible path; should an InterruptedException reach this point, it is
        // reported as an IllegalStateException naming the lock.
        try {
            // 该加锁不可中断
            lock(false);
        } catch (InterruptedException ignore) {
            throw new IllegalStateException("[cbb-redis-tool] " + " failed lock lockName " + this.name);
        }
    }

    @Override
    public final void lockInterruptibly() throws InterruptedException {
        // 该加锁可中断
        lock(true);
    }

    /**
     * Tries once before subscribing, so an uncontended lock costs a single script call; only a
     * held key leads to the subscribe-and-loop path. Each failed round waits at most pttl
     * milliseconds, the holder's remaining TTL, so the lock is retried once the key could have
     * expired even if no release message arrives.
     */
    private void lock(final boolean interruptibly) throws InterruptedException {
        final long threadId = Thread.currentThread().getId();
        Long pttl = tryAcquire(threadId);
        if (pttl == null) {
            return;
        }

        // 订阅
        listener.subscribe();

        boolean interrupted = false;
        try {
            while (true) {
                // 尝试获取锁
                pttl = tryAcquire(threadId);
                if (pttl == null) {
                    return;
                }

                try {
                    // 阻塞等待
                    listener.latch.tryAcquire(pttl, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // In non-interruptible mode the interrupt is only recorded and waiting goes
                    // on. The thrown exception cleared the interrupt status, so
                    // scheduleExpirationRenewal does not cancel renewal when a later attempt
                    // succeeds, and the finally block restores the status afterwards.
                    if (interruptibly) {
                        throw e;
                    }
                    interrupted = true;
                }
            }
        } finally {
            // 取消订阅
            listener.unsubscribe();
            // Restoring the flag after unsubscribing lets the caller see the interrupt that lock()
            // absorbed, while still returning with the lock held.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Makes a single attempt with no subscription and no waiting; a success still raises the
     * reentrant count and starts renewal inside tryAcquire.
     */
    @Override
    public final boolean tryLock() {
        final long threadId = Thread.currentThread().getId();
        Long pttl = tryAcquire(threadId);
        return pttl == null;
    }

    @Override
    public final boolean tryLock(final long waitTime, @NotNull final TimeUnit unit) throws InterruptedException {
        long threadId = Thread.currentThread().getId();
        // time is a millisecond budget reduced by the wall-clock cost of every script call and
        // every wait. Example: waitTime 5 s with a holder pttl of 2000 ms waits at most 2000 ms,
        // then retries with about 3000 ms left.
        long time = unit.toMillis(waitTime);
        long current = System.currentTimeMillis();
        Long pttl = tryAcquire(threadId);
        if (pttl == null) {
            return true;
        }

        // 订阅
        listener.subscribe();
        // An InterruptedException from either latch wait is not caught here; it leaves through the
        // finally block, which still unsubscribes.
        try {
            time -= (System.currentTimeMillis() - current);
            if (time <= 0) {
                return false;
            }

            while (true) {
                long currentTime = System.currentTimeMillis();
                pttl = tryAcquire(threadId);
                if (pttl == null) {
                    return true;
                }

                time -= (System.currentTimeMillis() - currentTime);
                if (time <= 0) {
                    return false;
                }

                currentTime = System.currentTimeMillis();
                // Redis PTTL returns -1 for a key without expiry and -2 for a missing key, so only
                // a non-negative TTL shorter than the budget caps the wait; otherwise the full
                // remaining budget is used.
                if (pttl >= 0 && pttl < time) {
                    listener.latch.tryAcquire(pttl, TimeUnit.MILLISECONDS);
                } else {
                    listener.latch.tryAcquire(time, TimeUnit.MILLISECONDS);
                }

                time -= (System.currentTimeMillis() - currentTime);
                if (time <= 0) {
                    return false;
                }
            }
        } finally {
            // 取消订阅
            listener.unsubscribe();
        }
    }

    /**
     * Drops the whole renewal entry for this name whichever threads added to it, and clears only
     * the calling thread's reentrant count before the subclass deletes the key; counts held by
     * other threads are left as they are.
     */
    @Override
    public final boolean forceUnlock() {
        this.cancelExpirationRenewal(null);
        this.clearReentrantCount();
        boolean result = doForceUnlock();
        logUnlockOperation(0);
        return result;
    }

    @Override
    public final void unlock() {
        long threadId = Thread.currentThread().getId();
        // 取消锁过期续期
        this.cancelExpirationRenewal(threadId);
        // Renewal interest is released first. ExpirationEntry counts one registration per acquire,
        // so the renewal task is cancelled only when no registration remains.
        Boolean opStatus = null;
        try {
            // 重入计数
            int reentrantCount = decreaseAndGetReentrantCount();
            // The local count is lowered first, and its new value picks the script branch. With
            // two nested acquires, the first unlock sends 1, which only refreshes the expiry; the
            // second sends 0, which deletes or releases the hold.
            opStatus = doUnlock(threadId, reentrantCount);
            logUnlockOperation(reentrantCount);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // A null status, whether doUnlock returned null or threw and was logged, ends in
        // logUnlockNotByOwner, which throws a JedisDataException.
        if (opStatus == null) {
            logUnlockNotByOwner();
        }
    }

    @Override
    public final boolean isHeldByCurrentThread() {
        return isHeldByThread(Thread.currentThread().getId());
    }

    @Override
    public final boolean isHeldByThread(long threadId) {
        // Reads the hash field named by this node's identity for the thread, which holds the
        // counter written by the acquire script.
        return castLongToBoolean(decodeLong(hget(nameBytes, encodeString(getIdentity(threadId)))));
    }

    @Override
    public final int getHoldCount() {
        return decodeLong(hget(nameBytes, encodeString(getIdentity(Thread.currentThread().getId())))).intValue();
    }

    @Override
    public final Condition newCondition() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void destroy() {
        forceUnlock();
    }

    /**
     * This is the acquire step shared by every entry point. A null result means the lock is now
     * held, so the thread-local count and renewal are updated. Any other value is the remaining
     * TTL in milliseconds and is returned unchanged for the caller to wait on.
     */
    private Long tryAcquire(final long threadId) {
        Long pttl = doTryAcquire(threadId);
        // 日志
        logTryLockOperation();
        if (pttl == null) {
            int reentrantCount = increaseReentrantCountAndGet();
            // 日志
            logLockOperation(internalLockLeaseTime, reentrantCount);
            this.scheduleExpirationRenewal(threadId, internalLockLeaseTime);
        }
        return pttl;
    }

    protected abstract Long doTryAcquire(final long threadId);

    protected abstract Boolean doUnlock(final long threadId, int reentrantCount);

    protected abstract boolean doForceUnlock();

    /**
     * Only the caller whose newEntry was installed by compute starts the renewal chain; later
     * acquirers of the same name only add their thread id, so one task renews per name. If the
     * thread is interrupted at that point, its registration is removed again, which cancels the
     * task when it was the only one.
     */
    private void scheduleExpirationRenewal(final long threadId, final long lockExpiredTime) {
        final ExpirationEntry newEntry = new ExpirationEntry();
        ExpirationEntry entry = EXPIRATION_RENEWAL_MAP.compute(this.name, (key, oldEntry) -> {
            ExpirationEntry current = oldEntry != null ? oldEntry : newEntry;
            current.addThreadId(threadId);
            return current;
        });
        if (entry == newEntry) {
            try {
                renewExpirationRenewal(lockExpiredTime);
            } finally {
                // 被中断的操作
                if (Thread.currentThread().isInterrupted()) {
                    // 取消锁过期续期
                    logCancelRenewByInterrupt();
                    cancelExpirationRenewal(threadId);
                }
            }
        }
    }

    private void renewExpirationRenewal(long lockExpiredTime) {
        renewExpirationRenewal(System.currentTimeMillis(), lockExpiredTime, false);
    }

    /**
     * Renews every third of the lease; for example, a 30000 ms lease is refreshed after 10000 ms,
     * and each success reschedules with a fresh start time. After a failure it retries every 100
     * ms with the original beginTime, so retries stop once lockExpiredPeriod has passed since the
     * last good renewal.
     */
    private void renewExpirationRenewal(long beginTime, long lockExpiredPeriod, boolean retry) {
        long delay = retry ? 100L : lockExpiredPeriod / 3;
        final ExpirationEntry e = EXPIRATION_RENEWAL_MAP.get(this.name);
        if (e == null) {
            return;
        }
        // The task re-reads the entry when it runs, so a cancel that removed it meanwhile turns
        // the run into a no-op; it renews on behalf of the earliest thread id still recorded.
        final Future future = RedisScheduleHub.INSTANCE.schedule(() -> {
            ExpirationEntry ee = EXPIRATION_RENEWAL_MAP.get(this.name);
            if (ee == null) {
                return;
            }

            Long threadId = ee.getFirstThreadId();
            if (threadId == null) {
                return;
            }

            try {
                // If the lease has already run out, or the hash no longer holds that thread's
                // field, the entry is dropped and logLockExpired throws an IllegalStateException
                // inside the scheduled task.
                boolean timeNotExpired = System.currentTimeMillis() - beginTime < lockExpiredPeriod;
                if (timeNotExpired && doRenewExpirationRenewal(threadId, lockExpiredPeriod)) {
                    logRenewOperation(lockExpiredPeriod);
                    renewExpirationRenewal(lockExpiredPeriod);
                } else {
                    cancelExpirationRenewal(null);
                    logLockExpired();
                }
            } catch (final Exception ex) {
                FineLoggerFactory.getLogger().error(ex, ex.getMessage());
                logRenewFail();
                // 续期失败的处理 重试一次
                renewExpirationRenewal(beginTime, lockExpiredPeriod, true);
            }
        }, delay, TimeUnit.MILLISECONDS);
        // Stored so cancelExpirationRenewal can cancel the pending run; each reschedule replaces
        // it with the newest future.
        e.setFuture(future);
    }

    /**
     * Extends the key's expiry only while the given thread's identity field is still in the hash;
     * the script returns 1 when it refreshed the expiry and 0 otherwise.
     */
    private boolean doRenewExpirationRenewal(final long threadId, final long lockExpiredTime) {
        String script = "if (redis.call('hexists', KEYS[1], ARGV[1]) == 1) then " +
                "    redis.call('pexpire', KEYS[1], ARGV[2]) " +
                "    return 1 " +
                "end " +
                "return 0 ";
        return BOOLEAN_CONVERTOR.convert(eval(encodeString(script), Arrays.asList(nameBytes), Arrays.asList(encodeString(getIdentity(threadId)), encodeLong(lockExpiredTime))), null);
    }

    /**
     * A null threadId always removes the entry and cancels its task. A thread id only lowers that
     * thread's count, and cancels only once no thread remains. cancel(true) may interrupt a
     * renewal that is already running.
     */
    private void cancelExpirationRenewal(final Long threadId) {
        ExpirationEntry task = EXPIRATION_RENEWAL_MAP.get(this.name);
        if (task == null) {
            return;
        }
        
        if (threadId != null) {
            task.removeThreadId(threadId);
        }

        if (threadId == null || task.hasNoThreads()) {
            Future future = task.getFuture();
            if (future != null) {
                future.cancel(true);
            }
            EXPIRATION_RENEWAL_MAP.remove(this.name);
        }
    }

    /**
     * An absent count becomes 1, and any other count goes up by one; for example, 2 becomes 3.
     */
    private int increaseReentrantCountAndGet() {
        Map<String, Integer> reentrantCountMap = REENTRANT_COUNT_MAP.get();
        int count = reentrantCountMap.compute(this.name, (key, value) -> {
            if (value == null) {
                return 1;
            } else {
                return value + 1;
            }
        });
        return count;
    }

    /**
     * Returning null from computeIfPresent removes the entry. So a count of 1 yields 0 and drops
     * the name, 3 yields 2, and a name this thread never acquired also yields 0. Once the map is
     * empty, the ThreadLocal value itself is removed.
     */
    private int decreaseAndGetReentrantCount() {
        Map<String, Integer> reentrantCountMap = REENTRANT_COUNT_MAP.get();
        int count =
                Optional.ofNullable(reentrantCountMap.computeIfPresent(this.name, (key, value) -> {
                    if (value == 1) {
                        return null;
                    } else {
                        return value - 1;
                    }
                }
                )).orElse(0);
        if (count == 0 && reentrantCountMap.isEmpty()) {
            REENTRANT_COUNT_MAP.remove();
        }
        return count;
    }

    private int clearReentrantCount() {
        Map<String, Integer> reentrantCountMap = REENTRANT_COUNT_MAP.get();
        reentrantCountMap.remove(this.name);
        if (reentrantCountMap.isEmpty()) {
            REENTRANT_COUNT_MAP.remove();
        }
        return 0;
    }

    public String getCurrentIdentity() {
        return getIdentity(Thread.currentThread().getId());
    }

    /**
     * The hash field name joins node id and thread id with a colon; for example, node n1 and
     * thread 42 give n1:42, so equal thread ids on different nodes stay distinct.
     */
    public String getIdentity(final long threadId) {
        return nodeID + ":" + threadId;
    }
    
    protected abstract String getChannelName();

    /**
     * Holds a per-name record of threads wanting renewal, with one count per acquisition. The
     * LinkedHashMap keeps insertion order, so getFirstThreadId returns the earliest registered
     * thread still present. The map methods are synchronized because the renewal task and the lock
     * threads share the map.
     */
    public static class ExpirationEntry {

        private final Map<Long, Integer> threadIds = new LinkedHashMap<>();
        /**
         * volatile, so a future set by the scheduling thread is visible to whichever thread later
         * cancels it.
         */
        private volatile Future future;


        public ExpirationEntry() {
            super();
        }

        /**
         * Adds one to the thread's count, starting at 1 for a new thread id.
         */
        public synchronized void addThreadId(long threadId) {
            threadIds.compute(threadId, (t, counter) -> {
                counter = Optional.ofNullable(counter).orElse(0);
                counter++;
                return counter;
            });
        }

        public synchronized boolean hasNoThreads() {
            return threadIds.isEmpty();
        }

        public synchronized Long getFirstThreadId() {
            if (threadIds.isEmpty()) {
                return null;
            }
            return threadIds.keySet().iterator().next();
        }

        /**
         * Subtracts one and removes the thread id when the count reaches zero; an unknown id
         * leaves the map unchanged.
         */
        public synchronized void removeThreadId(long threadId) {
            threadIds.compute(threadId, (t, counter) -> {
                if (counter == null) {
                    return null;
                }
                counter--;
                if (counter == 0) {
                    return null;
                }
                return counter;
            });
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        public Future getFuture() {
            return future;
        }
    }

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * SimpleDateFormat is not thread-safe, so the shared static formatter is used under its own
     * monitor; it formats the wall-clock time expiredOffset milliseconds from now.
     */
    private static String getTime(long expiredOffset) {
        synchronized (TIME_FORMAT) {
            return TIME_FORMAT.format(new Date(System.currentTimeMillis() + expiredOffset));
        }
    }

    private void logTryLockOperation() {
        FineLoggerFactory.getLogger().debug("[cbb-redis-tool] "
                + " RedisLock {} tryLock "
                + System.lineSeparator()
                + "        by {} ", this.name, getCurrentIdentity());
    }

    private void logLockOperation(long expiredOffset, int reentrantCount) {
        FineLoggerFactory.getLogger().debug("[cbb-redis-tool] "
                + " RedisLock {} lock "
                + System.lineSeparator()
                + "        by {} "
                + System.lineSeparator()
                + "        will expire at {} "
                + System.lineSeparator()
                + "        reentrantCount {} ", this.name, getCurrentIdentity(), getTime(expiredOffset), reentrantCount);
    }

    private void logUnlockOperation(int reentrantCount) {
        FineLoggerFactory.getLogger().debug("[cbb-redis-tool] "
                + " RedisLock {} unlock "
                + System.lineSeparator()
                + "        by {} "
                + System.lineSeparator()
                + "        reentrantCount {} ", this.name, getCurrentIdentity(), reentrantCount);
    }

    /**
     * Throws a JedisDataException whose message includes the current hash contents from info().
     */
    private void logUnlockNotByOwner() {
        throw new JedisDataException("[cbb-redis-tool] "
                + " RedisLock " + this.name + " attempt to unlock which is not locked"
                + System.lineSeparator()
                + "        by " + getCurrentIdentity() + " "
                + System.lineSeparator()
                + "        RedisLock info: " + info() + " ");
    }

    private void logRenewOperation(long expiredOffset) {
        FineLoggerFactory.getLogger().debug("[cbb-redis-tool] "
                + " RedisLock {} renew "
                + System.lineSeparator()
                + "        will expire at {} ", this.name, getTime(expiredOffset));
    }

    private void logRenewFail() {
        FineLoggerFactory.getLogger().debug("[cbb-redis-tool] "
                + " RedisLock {} renew fail", this.name);
    }

    private void logCancelRenewByInterrupt() {
        FineLoggerFactory.getLogger().debug("[cbb-redis-tool] "
                + " RedisLock {} cancel renew by interrupt"
                + System.lineSeparator()
                + "        by {} ", this.name, getCurrentIdentity());
    }

    /**
     * Throws an IllegalStateException; it is called from the renewal task after the entry has
     * already been removed.
     */
    private void logLockExpired() {
        throw new IllegalStateException("[cbb-redis-tool] "
                + " RedisLock " + this.name + " expired because not do renew operation before expired ");
    }

    /**
     * Renders every field of the lock hash as decoded key -> value lines for the unlock error
     * message.
     */
    public String info() {
        StringBuilder builder = new StringBuilder();
        hgetAll(nameBytes).entrySet().forEach(entry -> {
            String key = decodeString(entry.getKey());
            String value = decodeString(entry.getValue());
            builder.append(System.lineSeparator()).append("        ").append(key).append(" -> ").append(value);
        });
        return builder.toString();
    }

}
