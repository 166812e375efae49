/*
 * Admission control for data-develop jobs. acquire either reserves memory and concurrency in the
 * DP_DATA_DEVELOP partition and unparks the thread, or appends a TaskBlock to a FIFO queue.
 * releaseResource returns a thread's pack and rescans the queue. Each queued entry counts how
 * often a later request was granted ahead of it; once the head's count exceeds MAX_WAIT_TIMES,
 * newcomers are queued instead of trying first, and the rescan stops at such an entry. Every
 * public mutator is synchronized, which guards the unsynchronized LinkedList.
 */
package com.fr.dp.integration.core.resource.memory;

import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.DPRuntimeResourcePack;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

public class TaskResourceManager {
    /**
     * An entry overtaken more than 3 times, so at least 4, counts as starved.
     */
    private static final int MAX_WAIT_TIMES = 3;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TaskResourceManager self = null;

    private LinkedList<TaskBlock> blockList = new LinkedList<>();
    /**
     * Remembers the pack granted to each thread so that release returns that exact pack.
     */
    private Map<Thread, DPRuntimeResourcePack> runningThread = new ConcurrentHashMap<>();

    private TaskResourceManager() {
    }

    public static TaskResourceManager getInstance() {
        if (self == null) {
            synchronized (TaskResourceManager.class) {
                if (self == null) {
                    self = new TaskResourceManager();
                }
            }
        }
        return self;
    }

    /**
     * When a newcomer succeeds, it has overtaken every queued entry, so all of them gain one unit
     * of block time. A queue of 2 means both entries go up by 1.
     */
    public synchronized void acquire(Thread thread, long memory, int concurrency, long jobId) {
        if (!blockWaitLongTime() && acquireResource(thread, String.valueOf(jobId), memory, concurrency)) {
            //新的任务到来，需要改变已经存在的阻塞队列内线程的阻塞时间
            addBlockTime(blockList.size());
        } else {
            blockList.add(new TaskBlock(thread, memory, concurrency, jobId));
        }
    }

    /**
     * For a running thread, the pack is freed and waiting requests get a chance at it. For a
     * thread still queued, every entry for that thread is dropped. An unknown thread changes
     * nothing.
     */
    public synchronized void releaseResource(Thread thread) {
        if (runningThread.containsKey(thread)) {
            DPRuntimeResourcePack res = runningThread.remove(thread);
            ResourcesMonitor.get().getResourceSpace().releaseResourcePack(res);
            checkQueue();
        } else {
            Iterator<TaskBlock> iterator = blockList.iterator();
            while (iterator.hasNext()) {
                if (thread == iterator.next().getThread()) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Walks the queue from head to tail. A granted entry adds one unit of block time to each entry
     * still ahead of it, since those were skipped. A failing entry that is already starved ends
     * the scan, so nothing behind it takes resources first.
     */
    private void checkQueue() {
        Iterator<TaskBlock> iterator = blockList.iterator();
        while (iterator.hasNext()) {
            TaskBlock next = iterator.next();
            if (acquireResource(next.getThread(), String.valueOf(next.getJobId()), next.getMemory(), next.getConcurrency())) {
                // indexOf has to be read before iterator.remove, or the count of skipped entries
                // would be wrong.
                addBlockTime(blockList.indexOf(next));
                iterator.remove();
            } else if (blockWaitLongTime(next)) {
                break;
            }
        }
    }

    /**
     * Only the head entry is checked, and an empty queue never blocks newcomers.
     */
    private boolean blockWaitLongTime() {
        return !blockList.isEmpty() && blockWaitLongTime(blockList.get(0));
    }

    private boolean blockWaitLongTime(TaskBlock block) {
        return block.getBlockTime() > MAX_WAIT_TIMES;
    }

    private void addBlockTime(int index) {
        for (int i = 0; i < index; i++) {
            blockList.get(i).addTime();
        }
    }

    /**
     * On success, the pack is stored and the thread is unparked; because LockSupport keeps a
     * permit, a thread that parks afterwards returns at once. When the request fails and no thread
     * holds resources here, the full memory and concurrency space info is also logged.
     */
    private boolean acquireResource(Thread thread, String jobId, long memory, int concurrency) {
        DPRunTimeResourceAllocateResult<DPRuntimeResourcePack> result = ResourcesMonitor.get().getResourceSpace()
                .allocMemoryAndConcurrency(ResourcePartition.DP_DATA_DEVELOP, memory, concurrency,  String.format("DATA_DEVELOP_JOB : id %s",jobId));

        if (result.isSuccess()) {
            DPLogger.getLogger().info("resource is very enough, current job [{}] uses memory[{}] and left [{}]", jobId, memory,ResourcesMonitor.get().getResourceSpace().getMemoryPartitionLeftCapacity(ResourcePartition.DP_DATA_DEVELOP));
            runningThread.put(thread, result.getResult());
            LockSupport.unpark(thread);
            return true;
        } else {
            if (runningThread.isEmpty()) {
                DPLogger.getLogger().error("resource is not enough,  but thread is empty: current request is job[{}] memory[{}], concurrency[{}]\n {} \n {}", jobId, memory, concurrency,
                        ResourcesMonitor.get().getResourceSpace().showMemorySpaceInfo(), ResourcesMonitor.get().getResourceSpace().showConcurrencySpaceInfo());
            } else {
                DPLogger.getLogger().error("resource is not enough,  current request is job[{}] memory[{}], concurrency[{}]", jobId, memory, concurrency);
            }
            return false;
        }
    }
}
