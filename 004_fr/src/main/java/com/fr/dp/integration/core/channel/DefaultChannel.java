/*
 * Base record channel between pipeline stages: subclasses supply the queue operations, while this
 * class validates batches, records push and pull statistics, and offers a one-shot latch for
 * hand-off between stages. The latch exists only after initLock; waitReceiver blocks on it,
 * notifySender releases it, and close releases it while marking the channel closed, so the waiter
 * fails with ChannelFinishedException. Shutdown is a separate flag that does not touch the latch.
 */
package com.fr.dp.integration.core.channel;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.TerminateRecord;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

/**
 * 默认通道
 */
public abstract class DefaultChannel extends AbstractChannel<Record> {
    /**
     * 倒数闭锁，作用：初始值为1，写入或读取方阻塞等待，直至另一方写入或读取完毕后通知结束，
     * 解决上一个阶段结束，下一个阶段才能进行的task调度问题。
     */
    protected CountDownLatch countDownLatch;
    /**
     * 读阻塞时间
     */
    protected volatile long waitReaderTime = 0;
    /**
     * 通道容量
     */
    protected int capacity;
    /**
     * 字节单位通道容量
     */
    protected int byteCapacity;
    /**
     * 写阻塞时间
     */
    protected volatile long waitWriterTime = 0;
    /**
     * 读写线程是否已经强制关闭
     */
    protected volatile boolean shutdown;
    /**
     * 是否正常关闭，用于标识正常写入完毕，被唤醒的读线程
     */
    protected volatile boolean closed;

    public long getWaitReaderTime() {
        return waitReaderTime;
    }

    public long getWaitWriterTime() {
        return waitWriterTime;
    }

    public DefaultChannel() {
    }

    public DefaultChannel(final Configuration configuration) {
        super(configuration);
        // Default capacity is 2048, and zero or negative values are rejected, unlike byteCapacity
        // below, which is taken as configured with a default of 8388608 bytes.
        int capacity = configuration.getInt("core.transport.channel.capacity", 2048);
        if (capacity <= 0) {
            throw new IllegalArgumentException(String.format("通道容量[%d]必须大于0.", capacity));
        }
        this.capacity = capacity;
        this.byteCapacity = configuration.getInt("core.transport.channel.byteCapacity", 8388608);
        this.shutdown = false;
    }

    public void pushAll(final Collection<Record> records) {
        Validate.notNull(records);
        // Null elements are rejected before doPushAll runs, so a bad batch pushes nothing and
        // records no statistics.
        Validate.noNullElements(records);
        doPushAll(records);
        statPush(records.size(), getByteSize(records));
    }

    @Override
    public void pullAll(Collection<Record> records) {
        Validate.notNull(records);
        doPullAll(records);
        // Statistics are taken after the pull, so they count the records that doPullAll placed
        // into the collection.
        statPull(records.size(), getByteSize(records));
    }


    /**
     * 初始化lock
     */
    public void initLock() {
        countDownLatch = new CountDownLatch(1);
    }

    /**
     * 读写阻塞 等待读或者写的数据接收
     */
    public void waitReceiver() throws InterruptedException, ChannelFinishedException {
        // Without initLock the latch is null, and both waiting and notifying are no-ops.
        if (countDownLatch != null) {
            long startTime;
            startTime = System.nanoTime();
            countDownLatch.await();
            // close sets closed before counting the latch down, so a waiter woken by close sees
            // the flag and aborts instead of continuing.
            if (closed) {
                throw new ChannelFinishedException();
            }
            waitWriterTime += System.nanoTime() - startTime;
        }
    }

    /**
     * 等待完毕后 通知发送数据
     */
    public void notifySender() {
        if (countDownLatch != null) {
            // A CountDownLatch never resets, so once it is released, later waitReceiver calls
            // return at once until initLock creates a new latch.
            countDownLatch.countDown();
        }
    }

    /**
     * 以下方法结束时，轮询可能会被唤醒
     */
    public void close() {
        closed = true;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public int getCapacity() {
        return this.capacity;
    }

    protected abstract void doPush(Record r);

    protected abstract Record doPull();

    protected abstract void doPushAll(Collection<Record> rs);

    protected abstract void doPullAll(Collection<Record> rs);

    public abstract int size();

    public abstract boolean isEmpty();

    public abstract void clear();

    @Override
    protected void statPush(long recordSize, long byteSize) {
        // Publishes the accumulated wait time as an absolute counter before the base class adds
        // the record and byte counts.
        currentCommunication.setLongCounter("waitWriterTime", waitWriterTime);
        super.statPush(recordSize, byteSize);
    }

    @Override
    protected void statPull(long recordSize, long byteSize) {
        currentCommunication.setLongCounter("waitReaderTime", waitReaderTime);
        super.statPull(recordSize, byteSize);
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public void shutdown() {
        this.shutdown = true;
    }

    /**
     * 完成所有的读写操作后 传给read节点最终
     */
    public void pushTerminate(TerminateRecord r) {
        Validate.notNull(r, "record不能为空.");
        // Goes straight to doPush and skips pushAll, so the terminate record is not counted in
        // push statistics.
        doPush(r);
    }

    public DefaultChannel createReceiverChannel(String stepId) {
        // A plain channel serves every receiving step itself; DistributeChannel overrides this to
        // give each step its own channel.
        return this;
    }

}
