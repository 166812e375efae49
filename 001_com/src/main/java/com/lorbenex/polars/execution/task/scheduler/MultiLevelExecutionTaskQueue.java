/*
 * Holds execution tasks in several FIFO levels, where a higher index is served first, so take
 * returns the oldest task of the highest non-empty level. Every take bumps a shared out-counter,
 * and each wrapped task remembers the counter's value at enqueue time, so the difference counts
 * how many takes it has waited through. After start is called with two or more levels, a periodic
 * job promotes queue heads that have waited at least the threshold to the tail of the next level
 * up. One lock guards all levels and both counters; close cancels the promotion job.
 */
package com.lorbenex.polars.execution.task.scheduler;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: 多级 FIFO 队列
 */
public class MultiLevelExecutionTaskQueue implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(MultiLevelExecutionTaskQueue.class);

    /**
     * 锁：放入和获取都需要加锁
     */
    private final ReentrantLock lock;

    /**
     * Signalled by put and awaited by take while count is zero.
     */
    private final Condition notEmpty;

    /**
     * 存放队列的 list：越大优先级越高
     * 阈值以上的任务才可以晋级
     */
    private final List<Queue<ScheduleTask>> queuesList;

    /**
     * 出队计数：每次出队就加一
     * 用来表示等待的时间
     * 出队个数大于等于某个值，就会往上晋级（只在当前队列最头部的元素晋级，放到高的优先级队列尾端）
     */
    private final AtomicLong outCount = new AtomicLong(0L);

    /**
     * 队列的级别，从 0 开始计算
     */
    private final int levelNum;

    /**
     * 晋级阈值
     */
    private final int improveThreshold;

    /**
     * 检查任务晋级的时间间隔
     */
    private final long checkInterval;

    /**
     * Collects the promotion job's cancel action registered by start, and close runs it.
     */
    private final Closer closer = Closer.create();

    /**
     * 任务个数总计数
     */
    private AtomicLong count = new AtomicLong(0L);


    private MultiLevelExecutionTaskQueue(int levelNum, int improveThreshold, long checkInterval) {
        Preconditions.checkArgument(levelNum >= 1);
        this.levelNum = levelNum;
        this.improveThreshold = improveThreshold;
        this.checkInterval = checkInterval;
        this.lock = new ReentrantLock();
        this.notEmpty = lock.newCondition();
        this.queuesList = new ArrayList<>(this.levelNum);
        initQueueList();
    }

    public static MultiLevelExecutionTaskQueue create(int levelNum) {
        int threshold = 500;
        // With the default threshold of 500 takes, the check interval is 500 / 2 * 1000 = 250000
        // ms. Because of integer division, 501 gives the same 250000 ms.
        return new MultiLevelExecutionTaskQueue(levelNum, threshold, threshold / 2 * 1000);
    }

    public static MultiLevelExecutionTaskQueue create(int levelNum, int improveThreshold) {
        // The interval derives from the threshold in the same way; for example, 100 gives 50000
        // ms.
        return new MultiLevelExecutionTaskQueue(levelNum, improveThreshold, improveThreshold / 2 * 1000);
    }

    public static MultiLevelExecutionTaskQueue create(int levelNum, int improveThreshold, long checkInterval) {
        return new MultiLevelExecutionTaskQueue(levelNum, improveThreshold, checkInterval);
    }

    public void start() {
        // A single level has no higher queue to promote into, so no job is scheduled in that case.
        if (levelNum >= 2) {
            ScheduledExecutorService scheduledExecutorService = ExecutorManager.INSTANCE.getScheduledExecutorService();
            ScheduledFuture<?> scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(
                    () -> checkTaskAndImprove(), checkInterval, checkInterval, TimeUnit.MILLISECONDS
            );
            // Cancelling with interruption on close stops further promotion runs.
            closer.register(() -> scheduledFuture.cancel(true));
        }
    }

    private void initQueueList() {
        for (int i = 0; i < levelNum; i++) {
            this.queuesList.add(new ArrayDeque<>());
        }
    }

    /**
     * 从高到低判断所有队列，大于某个阈值就往高的队列放
     */
    private void checkTaskAndImprove() {
        lock.lock();
        try {
            if (levelNum >= 2) {
                // Walking from the second-highest level down means a task just moved into level
                // i+1 is not checked again in the same pass, so it climbs at most one level per
                // run; with 3 levels, i takes the values 1 and then 0.
                for (int i = levelNum - 2; i >= 0; i--) {
                    // Only heads are examined, and the loop stops at the first head that has
                    // waited fewer than improveThreshold takes. With a threshold of 500, a level-0
                    // head wrapped when outCount was 100 moves up once outCount reaches 600. The
                    // total is unchanged, so neither count nor notEmpty needs to be touched.
                    while (queuesList.get(i).peek() != null &&
                            queuesList.get(i).peek().getScheduleDiffValue() >= improveThreshold) {
                        queuesList.get(i + 1).add(queuesList.get(i).poll());
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void put(ExecutionTask executionTask) throws InterruptedException {
        int priorityLevel = executionTask.getPriorityLevel();
        // The level comes from the task itself and indexes queuesList directly, so it must lie in
        // 0..levelNum-1.
        Preconditions.checkArgument(priorityLevel < levelNum,
                "Priority level must be less than or equals this queue's max level : " + (levelNum - 1));
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // The new wrapper snapshots the current outCount, so the task's waiting count starts
            // at zero here.
            queuesList.get(priorityLevel).add(new ScheduleTask(executionTask, outCount));
            count.incrementAndGet();
            // Exactly one task was added, so waking one waiting taker is enough.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    public ExecutionTask take() throws InterruptedException {
        ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // The condition is rechecked after each wake-up, which covers spurious wake-ups and
            // another taker that got the task first.
            while (count.get() == 0) {
                notEmpty.await();
            }
            // Incremented on every take, this counter ages every waiting task by one.
            outCount.incrementAndGet();
            return dequeue().getExecutionTask();
        } finally {
            lock.unlock();
        }
    }

    public long size() {
        // Read without the lock, so the value can be stale by the time the caller uses it.
        return count.get();
    }

    /**
     * 取出任务的位置从从最大的优先级级队列开始
     */
    private ScheduleTask dequeue() {
        // A task in a lower level is served only when every higher level is empty.
        for (int i = levelNum - 1; i >= 0; i--) {
            Queue<ScheduleTask> executionTasks = queuesList.get(i);
            if (executionTasks.size() != 0) {
                ScheduleTask res = executionTasks.poll();
                count.decrementAndGet();
                return res;
            }
        }
        return null;
    }


    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * 调度任务,记录当前优先级的级别，调度开始时的出队值
     */
    private class ScheduleTask {

        /**
         * 向高的优先级晋级的标记
         */
        private final long startNumber;

        /**
         * The queue's shared outCount, read live when computing how long the task has waited.
         */
        private final AtomicLong scheduleCount;

        private final ExecutionTask executionTask;

        /**
         * 任务优先级，大者优先执行
         */
        private AtomicInteger priorityLevel;

        public ScheduleTask(ExecutionTask executionTask, AtomicLong scheduleCount) {

            Preconditions.checkNotNull(executionTask, scheduleCount);

            // Each put creates a new wrapper, so a task that is put again starts aging from zero.
            this.startNumber = scheduleCount.get();
            this.scheduleCount = scheduleCount;
            this.executionTask = executionTask;
            this.priorityLevel = new AtomicInteger(executionTask.getPriorityLevel());
        }

        public ExecutionTask getExecutionTask() {
            return executionTask;
        }

        /**
         * 从入队到出队中间出队计数的差值
         */
        public long getScheduleDiffValue() {
            // For example, a task wrapped at 100 with outCount now at 650 has waited through 550
            // takes.
            return scheduleCount.get() - startNumber;
        }

        public void improvePriorityLevel() {
            priorityLevel.incrementAndGet();
        }
    }
}
