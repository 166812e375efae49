/*
 * Keeps a process-wide tally of reported memory and decides whether the reporting thread or task
 * may go on. Each report first goes to a per-thread GlobalThreadMemManager, created on demand in
 * threadThreadMemManagerMap, or to a per-id GlobalTaskMemManager. The delta that manager returns
 * is added to the shared LongAdder by reportGlobalDelta, and the availability check then compares
 * that sum with max_mem. Thread or object memory can be hung up under an identity-hash key; it
 * stays in the global sum until reportThread restores it or releaseHangUpMemory drops it.
 * Registered listeners are told about updates, partial releases and full releases of a thread's
 * memory.
 */
package com.solberix.mem.extra.common;

import com.solberix.mem.extra.strategy.MemStrategyFactory;
import com.solberix.mem.extra.task.GlobalTaskMemManager;
import com.solberix.mem.extra.thread.GlobalThreadMemManager;
import com.solberix.mem.extra.thread.SingleThreadMemManager;
import com.solberix.mem.extra.thread.ThreadMemory;
import com.solberix.mem.thread.ThreadMemManager;
import com.fr.decision.system.monitor.gc.load.memory.MemoryDetailProvider;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * 全局内存管理
 * 所有的内存申请都应该经过这个类验证
 *
 */
public class DefaultGlobalMemManager implements GlobalMemManager {



    /**
     * 16 GiB in bytes; above this old-generation size the larger 0.95 factor sets the limit.
     */
    private final static long G16 = 1024L * 1024 * 1024 * 16;
    /**
     * Lower bound for remainMemory and upper bound for smallMemorySize.
     */
    private final static long M500 = 1024L * 1024 * 512;

    //当前系统的最大内存
    private volatile long max_mem;

    /**
     * Ceiling fixed at construction. max_mem starts at this value, and isHighFrequency compares
     * the current max_mem against it.
     */
    private final long max_mem_limit;
    /**
     * Old-generation maximum read once at construction; remainMemory and the limit are derived
     * from it.
     */
    private final long old_max_mem;

    /**
     * 线程的map
     */
    private ConcurrentHashMap<Thread, GlobalThreadMemManager> threadThreadMemManagerMap = new ConcurrentHashMap<>();
    /**
     * 挂起对象的map
     */
    private ConcurrentHashMap<Integer, ThreadMemory> hangUpMemoryMap = new ConcurrentHashMap<>();

    /**
     * 全局记录的系统内存的值
     */
    private LongAdder globalSumMem = new LongAdder();

    /**
     * 剩余内存, 用于触发内存分配
     */
    public final long remainMemory;

    /**
     * 无限制内存
     */
    public final long unlimitedMemory;
    /**
     * The smaller of the M500 constant and an eighth of remainMemory; unlimitedMemory takes the
     * same value.
     */
    public final long smallMemorySize;

    /**
     * 高频判断边界
     */
    private static final double HIGH_FREQUENCY = 0.5;
    /**
     * Factor applied to old-generation size minus remainMemory when the old generation is at most
     * 16 GiB.
     */
    private static final double MAX_FREQUENCY = 0.9;
    private static final double MAX_FREQUENCY_FOR_BIG_MEMORY = 0.95;


    /**
     * Example with an 8 GiB old generation: 5% is about 410 MiB, so remainMemory becomes the 512
     * MiB floor. smallMemorySize is min(512 MiB, 64 MiB) = 64 MiB. The limit is (8 GiB − 512 MiB)
     * × 0.9 = 6.75 GiB. With 32 GiB, remainMemory is about 1.6 GiB and the limit is about 30.4 GiB
     * × 0.95.
     */
    public DefaultGlobalMemManager() {
        old_max_mem = MemoryDetailProvider.getMemoryDetail().getOldGenMax();
        remainMemory = Math.max(M500, (long) (old_max_mem * 0.05));
        smallMemorySize = Math.min(M500, remainMemory / 8);
        unlimitedMemory = smallMemorySize;
        max_mem_limit = calculateMaxMemLimit();
        max_mem = max_mem_limit;
        FineLoggerFactory.getLogger().info("compute global mem size:{}MB", max_mem / 1024 / 1024);
    }

    /**
     * Writes max_mem (old generation minus remainMemory) as a side effect; the constructor then
     * overwrites it with the returned limit, so the order of these assignments matters.
     */
    private long calculateMaxMemLimit() {
        max_mem = old_max_mem - remainMemory;
        if (old_max_mem > G16) {
            return (long) (max_mem * MAX_FREQUENCY_FOR_BIG_MEMORY);
        }
        return (long) (max_mem * MAX_FREQUENCY);
    }

    /**
     * The global sum, thread map and hang-up map are the same objects as in the source, so reports
     * through either instance change the same totals. The listener queue and task map start new
     * and empty.
     */
    public DefaultGlobalMemManager(DefaultGlobalMemManager globalMemManager) {
        old_max_mem = globalMemManager.old_max_mem;
        remainMemory = globalMemManager.remainMemory;
        unlimitedMemory = globalMemManager.unlimitedMemory;
        smallMemorySize = globalMemManager.smallMemorySize;
        max_mem = globalMemManager.max_mem;
        globalSumMem = globalMemManager.globalSumMem;
        threadThreadMemManagerMap = globalMemManager.threadThreadMemManagerMap;
        hangUpMemoryMap = globalMemManager.hangUpMemoryMap;
        max_mem_limit = globalMemManager.max_mem_limit;
    }

    private void triggerThreadMemUpdate(GlobalThreadMemManager globalThreadMemManager) {
        triggerThreadMem(globalThreadMemManager, ThreadMemListener::update);
    }

    private void triggerThreadMemRelease(GlobalThreadMemManager globalThreadMemManager) {
        triggerThreadMem(globalThreadMemManager, ThreadMemListener::release);
    }

    private void triggerThreadMemRemove(GlobalThreadMemManager globalThreadMemManager) {
        triggerThreadMem(globalThreadMemManager, ThreadMemListener::releaseAll);
    }

    /**
     * Each listener is called in turn. A throwing listener is logged asynchronously on the log
     * executor and does not stop the remaining listeners or the caller.
     */
    private void triggerThreadMem(GlobalThreadMemManager globalThreadMemManager, BiConsumer<ThreadMemListener, GlobalThreadMemManager> trigger) {
        for (ThreadMemListener listener : threadMemListeners) {
            try {
                trigger.accept(listener, globalThreadMemManager);
            } catch (Throwable t) {
                CompletableFuture.runAsync(() -> FineLoggerFactory.getLogger().error(t.getMessage(), t), MemoryCommonExecutors.logService);
            }
        }
    }

    /**
     * A concurrent queue, so listeners can be registered while triggerThreadMem is iterating.
     */
    private final LinkedBlockingQueue<ThreadMemListener> threadMemListeners = new LinkedBlockingQueue<>();

    @Override
    public void registerThreadMemListener(ThreadMemListener consumer) {
        threadMemListeners.add(consumer);
    }


    @Override
    public long getThreadPreciseMem() {
        // Returns 0 when the current thread has no manager entry.
        return Optional.of(Thread.currentThread())
                .map(threadThreadMemManagerMap::get)
                .map(GlobalThreadMemManager::getThreadMem)
                .orElse(0L);
    }

    public long getMaxMemLimit() {
        return max_mem_limit;
    }

    public long getOldMaxMem() {
        return old_max_mem;
    }

    public long getRemainMemory() {
        return remainMemory;
    }

    public long getUnlimitedMemory() {
        return unlimitedMemory;
    }

    /**
     * Changes only the live ceiling; max_mem_limit stays. Setting it below a third of that limit
     * makes isHighFrequency return true whatever the usage.
     */
    public void setMax(long max_mem) {
        this.max_mem = max_mem;
    }


    /**
     * 报告的时候全局工作
     *
     * @param delta 内存变化量
     */
    protected void reportGlobalDelta(long delta) {
        // Zero deltas are skipped, so they neither touch the sum nor trigger the thread-memory
        // strategy.
        if (delta != 0) {
            globalSumMem.add(delta);
            MemStrategyFactory.INSTANCE.triggerThreadMemManage();
        }
    }

    @Override
    public long releaseGlobalThreadMem(Thread thread) {
        // containsKey avoids the lock for untracked threads. The null check inside covers another
        // releaser removing the entry between the check and the lock.
        if (threadThreadMemManagerMap.containsKey(thread)) {
            synchronized (threadThreadMemManagerMap) {
                GlobalThreadMemManager threadMemManager = threadThreadMemManagerMap.remove(thread);
                if (threadMemManager == null) {
                    return 0L;
                }
                // 更新globalSumMem
                reportGlobalDelta(-1 * threadMemManager.getThreadMem());
                // The returned amount equals what was just subtracted from the global sum.
                return threadMemManager.getThreadMem();
            }
        }
        return 0;
    }

    @Override
    public long removeGlobalTerminatedThread(Thread thread) {
        // Only threads already in the TERMINATED state are released; live threads return 0 and
        // keep their entry.
        if (thread.getState() == Thread.State.TERMINATED) {
            return this.releaseGlobalThreadMem(thread);
        }
        return 0L;
    }

    /**
     * 释放当前线程的内存
     */
    public long releaseGlobalThreadMem() {
        return releaseGlobalThreadMem(Thread.currentThread());
    }

    /**
     * 急刹车，将整个需要参与回收的部分内存挂起
     */
    @Override
    public Optional<Integer> hangUpThreadMemory() {
        Thread thread = Thread.currentThread();
        // The manager leaves the thread map, but its total stays in globalSumMem, so hung-up
        // memory still counts against the limit.
        GlobalThreadMemManager threadMemManager = threadThreadMemManagerMap.remove(thread);
        if (threadMemManager != null) {
            ThreadMemory threadMemory = threadMemManager.getThreadMemory();
            int key = System.identityHashCode(thread);
            // A key already present (same identity hash) is overwritten. Its total is subtracted
            // because nothing could release it afterwards.
            ThreadMemory last = hangUpMemoryMap.put(key, threadMemory);
            if (last != null) {
                reportGlobalDelta(-1 * last.getMemoryTotal());
            }
            return Optional.ofNullable(key);
        }
        return Optional.empty();
    }

    @Override
    public Optional<Integer> hangUpObjectMemory(Object object) {
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
        // Moves the object's size out of the thread's tally into a one-entry ThreadMemory. The
        // global sum stays unchanged because the memory is still held under the hang-up key.
        long delta = threadMemManager.releaseObject(object);
        if (delta > 0) {
            int key = System.identityHashCode(object);
            ThreadMemory threadMemory = new ThreadMemory();
            threadMemory.setMemoryTotal(delta);
            HashMap<Integer, Long> objectSize = new HashMap<>();
            objectSize.put(key, delta);
            threadMemory.setObjectSize(objectSize);
            ThreadMemory last = hangUpMemoryMap.put(key, threadMemory);
            if (last != null) {
                reportGlobalDelta(-1 * last.getMemoryTotal());
            }
            // May drop the thread's entry if this release left it at zero, notifying listeners
            // either way.
            checkReleaseThread(thread, threadMemManager);
            return Optional.ofNullable(key);
        } else {
            checkReleaseThread(thread, threadMemManager);
        }
        return Optional.empty();
    }

    @Override
    public void releaseHangUpMemory(int key) {
        // An unknown or already released key does nothing.
        ThreadMemory threadMemory = hangUpMemoryMap.remove(key);
        if (threadMemory != null) {
            reportGlobalDelta(-1 * threadMemory.getMemoryTotal());
        }
    }

    /**
     * 恢复原内存状态
     */
    public boolean reportThread(int key) {
        Thread thread = Thread.currentThread();
        ThreadMemory threadMemory = hangUpMemoryMap.remove(key);
        if (threadMemory != null) {
            GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
            long delta = threadMemManager.reportThread(threadMemory);
            // The hung-up total was still counted globally, so only the difference is applied. For
            // example, 100 hung up and 80 reported back lowers the sum by 20.
            reportGlobalDelta(delta - threadMemory.getMemoryTotal());
        }
        return available(thread);
    }

    /**
     * 恢复原内存状态
     */
    @Override
    public boolean reportThread(Thread thread, Integer key) {
        // A null key makes ConcurrentHashMap.remove throw NullPointerException. With an unknown
        // key, only the availability check runs.
        ThreadMemory threadMemory = hangUpMemoryMap.remove(key);
        if (threadMemory != null) {
            GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
            long delta = threadMemManager.reportThread(threadMemory);
            reportGlobalDelta(delta - threadMemory.getMemoryTotal());
        }
        return available(thread);
    }

    public boolean reportDelta(long delta) {
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
        // The per-thread manager may return a different delta from the one passed in; the returned
        // value is what reaches the global sum.
        delta = threadMemManager.reportDelta(delta);
        reportGlobalDelta(delta);
        return available(thread);
    }

    @Override
    public boolean reportObject(Object reportObject) {
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
        long delta = threadMemManager.reportObject(reportObject);
        reportGlobalDelta(delta);
        return available(thread);
    }

    @Override
    public boolean replaceObject(Object reportObject, Object replacedObject) {
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
        long delta = threadMemManager.replaceObject(reportObject, replacedObject);
        reportGlobalDelta(delta);
        return available(thread);
    }

    @Override
    public boolean reportObject(Object reportObject, Consumer<Long> deltaConsumer) {
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
        long delta = threadMemManager.reportObject(reportObject);
        reportGlobalDelta(delta);
        // The consumer receives the delta after the global sum has been updated.
        deltaConsumer.accept(delta);
        return available(thread);
    }

    @NotNull
    public GlobalThreadMemManager getThreadMemManager(Thread thread) {
        // Every report path creates an entry for the thread, so a later release finds one.
        return threadThreadMemManagerMap.computeIfAbsent(thread, SingleThreadMemManager::new);
    }

    public long releaseObject(Object reportObject) {
        Thread thread = Thread.currentThread();
        // Unlike the report paths, a release never creates a manager and returns 0 for an unknown
        // thread.
        GlobalThreadMemManager threadMemManager = threadThreadMemManagerMap.get(thread);
        if (threadMemManager == null) {
            return 0;
        }
        long release = threadMemManager.releaseObject(reportObject);
        reportGlobalDelta(release * -1);
        checkReleaseThread(thread, threadMemManager);
        return release;
    }

    public void releaseDelta(long delta) {
        if (delta == 0) {
            return;
        }
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager threadMemManager = threadThreadMemManagerMap.get(thread);
        if (threadMemManager == null) {
            // A nonzero release without an earlier report on this thread is an error here rather
            // than a no-op.
            throw new NoSuchElementException("please report object before release " + thread.getName());
        }
        delta = threadMemManager.releaseDelta(delta);
        reportGlobalDelta(delta * -1);
        checkReleaseThread(thread, threadMemManager);
    }

    private void checkReleaseThread(Thread thread, GlobalThreadMemManager threadMemManager) {
        // A zero tally removes the entry and fires releaseAll to the listeners; otherwise
        // listeners get release.
        if (threadMemManager.getThreadMem() == 0) {
            threadThreadMemManagerMap.remove(thread);
            triggerThreadMemRemove(threadMemManager);
        } else {
            triggerThreadMemRelease(threadMemManager);
        }
    }

    /**
     * Same removal rule as the two-argument form, but no listeners are notified.
     */
    private void checkReleaseThread(Thread thread) {
        GlobalThreadMemManager threadMemManager = threadThreadMemManagerMap.get(thread);
        if (threadMemManager != null && threadMemManager.getThreadMem() == 0) {
            threadThreadMemManagerMap.remove(thread);
        }
    }

    public boolean available() {
        return threadAvailable(Thread.currentThread());
    }

    public boolean available(Thread thread) {
        return threadAvailable(thread);
    }

    public boolean availableInSubThread(Thread thread) {
        return threadAvailable(thread);
    }

    @Override
    public void unavailableLog(Thread thread) {
        // Writes the refusal log without running the check or firing update listeners.
        GlobalThreadMemManager memManager = threadThreadMemManagerMap.get(thread);
        long preciseMem = getPreciseMem();
        long maxMem = getMaxMem();
        unavailable(thread, memManager, preciseMem, maxMem);
    }

    private boolean threadAvailable(Thread thread) {
        GlobalThreadMemManager memManager = threadThreadMemManagerMap.get(thread);
        long preciseMem = getPreciseMem();
        long maxMem = getMaxMem();
        boolean available = check(memManager, preciseMem, maxMem);
        if (!available) {
            unavailable(thread, memManager, preciseMem, maxMem);
        }
        return available;
    }

    /**
     * Lists global usage and max, this thread's usage and limit (0/0 when untracked), and every
     * tracked thread and task. Logging runs asynchronously so the caller is not blocked.
     */
    private void unavailable(Thread thread, GlobalThreadMemManager memManager, long currentUsed, long currentMax) {
        StringBuilder info = new StringBuilder("unavailable mem current " + currentUsed + " max " + currentMax + " thread:" + thread.getName());
        if (memManager != null) {
            info.append(" current ").append(memManager.getThreadMem()).append(" limit ").append(memManager.getLimitMem());
        } else {
            info.append(" current 0 limit 0");
        }
        appendMemInfo(info);
        String finalInfo = info.toString();
        CompletableFuture.runAsync(() -> FineLoggerFactory.getLogger().warn(finalInfo), MemoryCommonExecutors.logService);
    }

    /**
     * Decides whether a report may proceed. Untracked threads always pass, and listeners receive
     * update before the decision.
     */
    private boolean check(GlobalThreadMemManager memManager, long currentUsed, long currentMax) {
        boolean available = currentUsed < currentMax;
        if (memManager != null) {
            triggerThreadMemUpdate(memManager);
            long preciseThreadMem = memManager.getPreciseThreadMem();
            // Threads below unlimitedMemory (64 MiB in the 8 GiB example) pass even when the
            // global limit is exceeded.
            if (preciseThreadMem < unlimitedMemory) {
                return true;
            }
            boolean threadAvailable = memManager.available();
            // Under the global limit, a refusal needs both the thread over its own limit and
            // high-frequency pressure.
            if (available) {
                return threadAvailable || !isHighFrequency();
            }
            if (!threadAvailable && isHighFrequency()) {
                return false;
            }
            // Over the global limit, a thread still passes if its usage is below remainMemory and
            // the global sum is below max plus remainMemory. With 6.75 GiB max and 512 MiB remain,
            // a 100 MiB thread passes at 7 GiB used, but a 600 MiB thread is refused.
            return preciseThreadMem < remainMemory && currentUsed < currentMax + remainMemory;
        }
        return true;
    }

    public boolean isHighFrequency() {
        // True when usage passes half of max_mem (3.375 GiB for a 6.75 GiB max) or when max_mem
        // has been set below a third of max_mem_limit.
        return max_mem * HIGH_FREQUENCY < getPreciseMem() || max_mem * 3 < max_mem_limit;
    }

    public long getPreciseMem() {
        return globalSumMem.longValue();
    }

    public long getFreeMem() {
        // Negative when the global sum has grown past max_mem.
        return getMaxMem() - getPreciseMem();
    }

    public Map<Thread, GlobalThreadMemManager> getGlobalThreadMemManagerMap() {
        return threadThreadMemManagerMap;
    }

    /**
     * Clears thread and hang-up state and zeroes the sum. The task map and listeners are kept, and
     * instances sharing these objects through the copy constructor are reset too.
     */
    public void restartWorld() {
        globalSumMem.reset();
        threadThreadMemManagerMap.clear();
        hangUpMemoryMap.clear();
    }

    public Integer getLastObjectId() {
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager memManager = threadThreadMemManagerMap.get(thread);
        if (memManager == null) {
            return null;
        }
        return memManager.getLastObjectId();
    }

    public boolean reportDelta(int key, long delta) {
        Thread thread = Thread.currentThread();
        GlobalThreadMemManager memManager = threadThreadMemManagerMap.get(thread);
        // With no entry for the thread, nothing is recorded and the report is accepted.
        if (memManager == null) {
            return true;
        }
        delta = memManager.reportDelta(key, delta);
        reportGlobalDelta(delta);
        return available(thread);
    }


    /**
     * Per-task tallies keyed by task id, handled apart from the thread map and without listeners.
     */
    private final ConcurrentHashMap<String, GlobalTaskMemManager> taskMemManagerMap = new ConcurrentHashMap<>();

    @Override
    public boolean reportDelta(String id, long delta) {
        GlobalTaskMemManager taskMemManager = getTaskMemManager(id);
        delta = taskMemManager.reportDelta(delta);
        reportGlobalDelta(delta);
        return available(taskMemManager);
    }

    @Override
    public boolean reportCurrent(String id, long used) {
        GlobalTaskMemManager taskMemManager = getTaskMemManager(id);
        // The task converts an absolute usage figure into the delta that is applied globally.
        long delta = taskMemManager.reportCurrent(used);
        reportGlobalDelta(delta);
        // Runs before the availability check. A task reported at 0 is removed here, while the
        // check still uses the object already obtained.
        checkReleaseTask(id);
        return available(taskMemManager);
    }

    @Override
    public void releaseDelta(String id, long delta) {
        GlobalTaskMemManager globalTaskMemManager = getTaskMemManager(id);
        // Unlike the thread form, an unknown id creates a manager instead of throwing.
        delta = globalTaskMemManager.releaseDelta(delta);
        reportGlobalDelta(delta * -1);
        checkReleaseTask(id);
    }

    private boolean available(GlobalTaskMemManager taskMemManager) {
        long preciseMem = getPreciseMem();
        long maxMem = getMaxMem();
        boolean available = available(taskMemManager, maxMem, preciseMem);
        if (!available) {
            unavailable(taskMemManager, preciseMem, maxMem);
        }
        return available;
    }

    private void unavailable(GlobalTaskMemManager taskMemManager, long preciseMem, long maxMem) {
        StringBuilder info = new StringBuilder("unavailable mem current " + preciseMem + " max " + maxMem + " task:" + taskMemManager.getTaskID());
        info.append(" current ").append(taskMemManager.getPreciseMem());
        appendMemInfo(info);
        String finalInfo = info.toString();
        CompletableFuture.runAsync(() -> FineLoggerFactory.getLogger().warn(finalInfo), MemoryCommonExecutors.logService);
    }

    private void appendMemInfo(StringBuilder info) {

        for (GlobalThreadMemManager threadMemManager : threadThreadMemManagerMap.values()) {
            info.append("\n").append(threadMemManager.getThread().getName()).append(" used ").append(threadMemManager.getPreciseThreadMem()).append(" limit ").append(threadMemManager.getLimitMem());
        }
        for (GlobalTaskMemManager task : taskMemManagerMap.values()) {
            info.append("\n").append(task.getTaskID()).append(" used ").append(task.getPreciseMem());
        }

    }

    /**
     * Tasks below unlimitedMemory always pass; otherwise only the global sum against max counts,
     * with no remainMemory slack or high-frequency rule.
     */
    private boolean available(GlobalTaskMemManager taskMemManager, long currentMax, long currentUsed) {
        if (taskMemManager != null) {
            long preciseThreadMem = taskMemManager.getPreciseMem();
            if (preciseThreadMem < unlimitedMemory) {
                return true;
            }
            return currentUsed < currentMax;
        }
        return true;
    }

    private GlobalTaskMemManager getTaskMemManager(String id) {
        return taskMemManagerMap.computeIfAbsent(id, GlobalTaskMemManager::new);
    }

    private void checkReleaseTask(String id) {
        GlobalTaskMemManager globalTaskMemManager = taskMemManagerMap.get(id);
        if (globalTaskMemManager != null && globalTaskMemManager.getPreciseMem() == 0) {
            // Tasks are dropped once their usage is exactly zero, so the next report for the id
            // starts a new manager.
            FineLoggerFactory.getLogger().info("remove task mem {}", id);
            taskMemManagerMap.remove(id);
        }
    }

    @Override
    public long getMaxMem() {
        return max_mem;
    }

    /**
     * No registration is needed, because threads are tracked when they first report.
     */
    @Override
    public void registerThread(ExecutorService executorService, Thread thread) {

    }

    @Override
    public void registerThread(Thread thread) {

    }

    @Override
    public boolean contain(Thread thread) {
        // Every thread counts as contained.
        return true;
    }

    @Override
    public boolean report(Thread thread, long l) {
        GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
        long delta = threadMemManager.reportDelta(l);
        reportGlobalDelta(delta);
        return available(thread);
    }

    @Override
    public void release(Thread thread, long l) {
        GlobalThreadMemManager threadMemManager = getThreadMemManager(thread);
        // getThreadMemManager always returns an entry. It is removed at zero or below, without
        // notifying listeners.
        if (threadMemManager != null) {
            long delta = threadMemManager.releaseDelta(l);
            reportGlobalDelta(delta * -1);
            if (threadMemManager.getThreadMem() <= 0) {
                threadThreadMemManagerMap.remove(thread);
            }
        }

    }

    @Override
    public void releaseThreadMem(Thread thread) {
        releaseGlobalThreadMem(thread);
    }

    @Override
    public void removeTerminatedThread(Thread thread) {
        removeGlobalTerminatedThread(thread);
    }

    @Override
    public void releaseThreadMem() {
        releaseGlobalThreadMem();
    }

    @Override
    public Map<Thread, ThreadMemManager> getThreadMemManagerMap() {
        // Returns a new empty map each call; per-thread state is exposed through
        // getGlobalThreadMemManagerMap instead.
        return new HashMap<>();
    }

}
