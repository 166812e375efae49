/*
 * Keeps per-space accounting of executors and memory against limits read from a SpaceConfig entry.
 * Executors are counted by applyExecutor and releaseExecutor under one lock. Memory areas must
 * first be registered with registerMemArea, which starts them at 0. recordMemArea then sets each
 * area's full size and adds the change to curMem, and releaseMemArea takes the area's last size
 * back out. When a recorded size would reach the memory limit, the size is not stored; instead the
 * job that owns the area is told to cancel, found through taskSupplier.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.proto.space.SpaceConfig;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模拟资源间的实现类.
 *
 */
public class SimpleResourceSpace implements ResourceSpace {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleResourceSpace.class);
    /**
     * 各个内存区域的内存.
     */
    private final Map<String, Long> name2Mem = new ConcurrentHashMap<>();

    private final SpaceConfig.NewInfoEntry infoEntry;

    /**
     * Guards usedExecutor so the limit check and the following add or subtract happen as one step.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Guards name2Mem updates together with curMem, separate from lock so executor and memory
     * calls don't wait on each other.
     */
    private final Lock memoryLock = new ReentrantLock();

    /**
     * Sum of the recorded sizes of all registered areas, changed only while memoryLock is held.
     */
    private final AtomicLong curMem = new AtomicLong(0L);

    /**
     * 已占用的执行器数量.
     */
    private final AtomicInteger usedExecutor = new AtomicInteger(0);

    private final Closer closer = Closer.create();


    /**
     * Maps a job name to its Task; here it is only used to cancel a job when memory runs out.
     */
    private final Function<String, Task> taskSupplier;

    /**
     * 资源所管理的执行器上限.
     */
    private final int MAX_EXECUTOR_SIZE;

    /**
     * 允许的最大内存 byte.
     */
    private final long MAX_MEM;

    /**
     * Both limits are fixed at construction from infoEntry: taskSize becomes the executor limit
     * and memoryCapacity the byte limit.
     */
    public SimpleResourceSpace(SpaceConfig.NewInfoEntry infoEntry, Function<String, Task> taskSupplier) {
        this.infoEntry = infoEntry;
        this.MAX_EXECUTOR_SIZE = infoEntry.getTaskSize();

        this.MAX_MEM = infoEntry.getMemoryCapacity();

        this.taskSupplier = taskSupplier;
    }

    @Override
    public void init() {

    }

    @Override
    public String getSpaceName() {
        return this.infoEntry.getSpaceName();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    @Override
    public String getUuid() {
        return this.infoEntry.getUuid();
    }

    @Override
    public byte[] toBytes() {
        return this.infoEntry.toByteArray();
    }

    @Override
    public boolean applyExecutor(int num) {
        lock.lock();
        try {
            // Example: with a limit of 8 and 6 in use, asking for 3 gives 9 > 8, so false is
            // returned and the count stays 6.
            if (usedExecutor.get() + num > MAX_EXECUTOR_SIZE) {
                return false;
            } else {
                usedExecutor.addAndGet(num);
                return true;
            }
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void releaseExecutor(int num) {
        lock.lock();
        try {
            // Example: with 2 in use, releasing 3 gives -1, so the call throws and the count stays
            // 2.
            if (usedExecutor.get() - num < 0) {
                throw new IllegalArgumentException(
                        "Release executor size greater than used executor size : " + usedExecutor.get());
            }
            usedExecutor.addAndGet(-num);
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void recordMemArea(String name, long memSize) {
        memoryLock.lock();
        try {
            // The limit is strict: with 90 in use, a limit of 100 and 10 more, 100 < 100 is false
            // and the job is cancelled.
            // memSize is the area's whole size; the total changes by the difference from its last one.
            Long last = name2Mem.get(name);
            // Example: last 30 and memSize 50 give a delta of 20, while memSize 10 gives -10,
            // which frees room. last is null only for a name never registered, and that case then
            // fails at the computeIfPresent check.
            long delta = last == null ? memSize : memSize - last;
            boolean isSafe = checkMemSafe(delta);
            if (isSafe) {
                // computeIfPresent stores the new size only if the area is still registered; a
                // null result fails checkArgument before curMem is touched, so curMem stays equal
                // to the sum of the map.
                Long aLong = name2Mem.computeIfPresent(name, (k, v) -> memSize);
                Preconditions.checkArgument(aLong != null,
                        String.format("Memory area : %s doesn't exist in resource space : %s", name,
                                infoEntry.getSpaceName()));
                curMem.addAndGet(delta);
            } else {
                // 超过最大内存，取消该stage所属的job
                LOGGER.info("Resource space : {} , Memory limit is : {}. Out of Memory Now", getSpaceName(), MAX_MEM);
                // The area name is turned into its job name, so cancelling affects the whole job,
                // not just this area.
                name = Stage.getJobNameFromStageName(name);
                Task apply = taskSupplier.apply(name);
                // If no task is found, checkArgument throws IllegalArgumentException and nothing
                // is cancelled; the area keeps its previous size either way.
                Preconditions.checkArgument(apply != null,
                        String.format("Can't find task : %s in resource space : %s", name, infoEntry.getSpaceName()));
                apply.needCancel(String.format("Resource space : %s , Memory limit is : %s. Out of Memory Now",
                        getSpaceName(), MAX_MEM));
            }
        } finally {
            memoryLock.unlock();
        }
    }

    @Override
    public void registerMemArea(String name) {
        // Starts the area at 0, so its first record's delta equals its full size. A second
        // registration of the same name throws and leaves the stored size as it was.
        Long aLong = name2Mem.putIfAbsent(name, 0L);
        Preconditions.checkArgument(aLong == null,
                String.format("Memory area : %s has existed in resource space : %s", name, infoEntry.getSpaceName()));
    }

    @Override
    public void releaseMemArea(String name) {
        memoryLock.lock();
        try {
            // Subtracts the area's last recorded size from curMem; the name is expected to have
            // been registered.
            Long remove = name2Mem.remove(name);
            curMem.addAndGet(-remove);
        } finally {
            memoryLock.unlock();
        }
    }

    @Override
    public long getCurrentMemorySize() {
        return this.curMem.get();
    }

    @Override
    public SpaceConfig.NewInfoEntry getInfoEntry() {
        return infoEntry;
    }

    /**
     * 检查内存是否允许.
     *
     * @param mem 预估的mem.
     * @return 内存是否允许.
     */
    public boolean checkMemSafe(long mem) {
        // curMem is read here without memoryLock; only the call from recordMemArea holds the lock
        // across this check and the update that follows.
        return this.curMem.get() + mem < this.MAX_MEM;
    }
}
