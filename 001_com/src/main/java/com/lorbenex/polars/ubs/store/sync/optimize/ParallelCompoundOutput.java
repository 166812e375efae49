/*
 * Writes each record to every inherited output concurrently and drops outputs that fail or run
 * late. A write submits one task per output to a private pool and waits on a latch up to the
 * timeout. It then gathers the indices of outputs that reported an error, ran on an interrupted
 * thread, or had not finished (those tasks are cancelled). The sorted indices go to the inherited
 * dropNeeded under a lock that getTarget also takes.
 */
package com.lorbenex.polars.ubs.store.sync.optimize;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.SyncChannelOutput;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParallelCompoundOutput extends SyncChannelOutput.CompoundOutput {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelCompoundOutput.class);
    /**
     * 默认最大等待15min，超过这个时间还没写完的节点会被放弃
     */
    private static final long TIMEOUT = 15;
    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.MINUTES;
    private final ExecutorService executorService;
    private final long timeout;
    private final TimeUnit timeUnit;
    private final Lock lock = new ReentrantLock();

    public ParallelCompoundOutput(XPath path, int allowParallel, SyncChannelOutput... outputs) {
        this(path, TIMEOUT, TIMEOUT_UNIT, allowParallel, outputs);
    }

    public ParallelCompoundOutput(XPath path, long timeout, TimeUnit timeUnit, int allowParallel, SyncChannelOutput... outputs) {
        super(path, outputs);

        // Work queue capacity is twice the output count, e.g. 3 outputs give 6 slots; with no
        // outputs the capacity is 0, which LinkedBlockingQueue rejects.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(outputs.length * 2);
        // Fixed pool of allowParallel threads; keep-alive is TIMEOUT read as seconds (15 s), and
        // since core timeout is allowed below, idle threads all exit after it.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(allowParallel, allowParallel, TIMEOUT, TimeUnit.SECONDS,
                queue,
                r -> new Thread(r, "ubs-sync-output"),
                // 队列满时阻塞等待入队，而不是直接拒绝
                (r, exec) -> {
                    try {
                        // Waits up to the configured timeout for space; a failure throws out of
                        // submit to the writer, before any waiting on the latch.
                        boolean b = queue.offer(r, timeout, timeUnit);
                        if (!b) {
                            throw new IllegalStateException(String.format("time waiting for execute is too long. timeout: [%s] ms.", timeUnit.toMillis(timeout)));
                        }
                    } catch (InterruptedException e) {
                        // The task is then neither queued nor run, so its future never completes;
                        // the restored flag makes the latch wait throw at once, and that future is
                        // cancelled and dropped.
                        Thread.currentThread().interrupt();
                        LOGGER.warn("task interrupted");
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        this.executorService = executor;
        // Ties pool shutdown, which interrupts running writes, to the inherited closer.
        this.closer.register(executorService::shutdownNow);
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public void write(long serial, byte[] data) throws IOException {
        WriteFunction writeFunction = (output, dealErr) -> writeOne(output, serial, data, dealErr);
        writeParallel(serial, writeFunction);
    }

    @Override
    public void write(long id, ByteBuffer data) throws IOException {
        WriteFunction writeFunction = (output, dealErr) -> writeOne(output, id, data, dealErr);
        writeParallel(id, writeFunction);
    }

    private void writeParallel(long serial, WriteFunction writeFunction) {
        // Shared by all tasks of this call; it is a plain HashSet, so every add goes through
        // addDrop under the lock.
        Set<Integer> drop = new HashSet<>(outputs.size());
        List<Future<?>> futureList = new ArrayList<>(outputs.size());
        CountDownLatch latch = new CountDownLatch(outputs.size());
        for (int i = 0; i < outputs.size(); i++) {
            int index = i;
            Future<?> future = executorService.submit(() -> {
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        addDrop(lock, index, drop);
                        return;
                    }
                    writeFunction.accept(outputs.get(index), () -> addDrop(lock, index, drop));
                } catch (Throwable e1) {
                    // A thrown error is only logged; the output is dropped only if writeOne
                    // invoked the dealErr callback.
                    LOGGER.error("write xpath: [{}], serial: [{}] error", path, serial, e1);
                } finally {
                    latch.countDown();
                }
            });
            futureList.add(future);
        }

        boolean b = false;
        try {
            b = latch.await(timeout, timeUnit);
        } catch (InterruptedException e) {
            LOGGER.warn("xpath: [{}] serial: [{}] write interrupted", path, serial);
            Thread.currentThread().interrupt();
        } finally {
            // List index equals output index because tasks were submitted in order. Example: with
            // 3 outputs, output 1 stalling past 15 minutes gives drop = {1}.
            if (!b) {
                for (int i = 0; i < futureList.size(); i++) {
                    Future<?> future = futureList.get(i);
                    if (!future.isDone()) {
                        future.cancel(true);
                        addDrop(lock, i, drop);
                    }
                }
            }
        }

        lock.lock();
        try {
            // Indices are passed in ascending order, e.g. {2, 0} becomes [0, 2]; dropNeeded runs
            // even when nothing was dropped.
            List<Integer> list = new ArrayList<>(drop);
            Collections.sort(list);
            this.dropNeeded(list);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public NodeIdentity[] getTarget() {
        // Same lock as the drop step, so callers never read targets while outputs are being
        // dropped.
        lock.lock();
        try {
            return super.getTarget();
        } finally {
            lock.unlock();
        }
    }

    private void addDrop(Lock lock, int i, Set<Integer> needDrop) {
        lock.lock();
        try {
            needDrop.add(i);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Receives an output and a callback the write invokes to mark that output for dropping.
     */
    private interface WriteFunction {
        void accept(SyncChannelOutput output, Runnable dealErr);
    }

}
