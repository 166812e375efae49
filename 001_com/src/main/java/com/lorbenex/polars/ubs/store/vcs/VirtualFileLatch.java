/*
 * Coordinates concurrent writers of the same chunk in one logical path. A map from chunk id to the
 * expected checksum and a one-count latch, guarded by a single lock, records which chunks are
 * being written. The first caller for a chunk claims it and must later release it. Later callers
 * with the same checksum get the latch to wait on, and callers with a different checksum are
 * rejected.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.path.ChunkLogicalPath;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileLatch {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileLatch.class);

    private final Lock lock = new ReentrantLock();
    private final ChunkLogicalPath path;
    private final Map<Long, Pair<byte[], CountDownLatch>> latches = new HashMap<>();


    public VirtualFileLatch(ChunkLogicalPath path) {
        this.path = path;
    }

    protected Map<Long, Pair<byte[], CountDownLatch>> getChunkLatches() {
        return latches;
    }

    public ChunkLogicalPath getLogicalPath() {
        return path;
    }

    public Optional<CountDownLatch> latchWrite(long chunkId, byte[] checksum) {
        return latchWrite(chunkId, checksum, false, 0);
    }


    /**
     * Returns empty when the caller is the first claimant and so must write the chunk itself, or
     * the existing latch when another writer already holds it.
     */
    protected Optional<CountDownLatch> latchWrite(long chunkId, byte[] checksum, boolean wait, int timeout) {
        CountDownLatch countDownLatch = null;
        lock.lock();
        try {
            Pair<byte[], CountDownLatch> pair = latches
                    .get(chunkId);
            // The first claim stores the checksum with a latch counted at 1, so exactly one
            // countDown frees every waiter.
            if (pair == null) {
                latches.put(chunkId, Pair.create(checksum, new CountDownLatch(1)));
                return Optional.empty();
            }
            byte[] bytes = pair.getKey();
            boolean equals = Utils.equals(checksum, bytes);
            // Two writers of one chunk id must agree on its content; for example, claimed checksum
            // [1, 2] and provided [1, 3] fails here.
            if (!equals) {
                throw new IllegalStateException(String.format("the chunk id:[%s] checksum:%s,but provide:%s", chunkId, Arrays.toString(bytes), Arrays.toString(checksum)));
            }
            countDownLatch = pair.getValue();
        } finally {
            lock.unlock();
        }
        return Optional.of(countDownLatch);

    }

    public void releaseLatch(long chunkId) {
        Pair<byte[], CountDownLatch> pair;
        lock.lock();
        try {
            // Releasing a chunk that was never latched fails; the countDown happens after
            // unlocking so that woken waiters do not contend for the lock.
            pair = Preconditions.checkNotNull(latches.remove(chunkId), "Path:[%s] chunk:[%s] latch not exist", getLogicalPath(), chunkId);
        } finally {
            lock.unlock();
        }
        pair.getValue().countDown();
    }


    /**
     * Tolerates an already released or never latched chunk, so it can run in cleanup after
     * releaseLatch may have already run.
     */
    public void releaseLatchQuiet(long chunkId) {
        lock.lock();
        try {
            Pair<byte[], CountDownLatch> remove = latches.remove(chunkId);
            if (remove != null) {
                remove.getValue().countDown();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * True when no chunk of this path is currently being written.
     */
    public boolean isFree() {
        lock.lock();
        try {
            return latches.isEmpty();
        } finally {
            lock.unlock();
        }
    }

}
