/*
 * Records chunk deletions for one virtual store by flagging each chunk in its slice header,
 * dropping it from the store's in-memory index, and deferring the header writes until persist.
 * Closing the marker releases the store lock chosen at construction, unregisters the marker from
 * the store, and persists pending headers. The class is marked not thread-safe: headerSet and the
 * callback are unguarded, though each deletion itself runs under the store's write lock.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.resource.BaseSafeResource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class VirtualFileDeleteMarker extends BaseSafeResource implements ChunkDelete {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileDeleteMarker.class);
    private final VirtualCloseableStore file;

    /**
     * Slice headers changed in memory but not yet written; persist drains it.
     */
    private final Set<SliceHeader> headerSet = new HashSet<>();


    public VirtualFileDeleteMarker(VirtualCloseableStore file) {
        this(file, VirtualCloseableStore::unlockRead);
    }

    /**
     * releaseLocker runs on close to give back the lock taken on the store; the one-argument
     * constructor passes unlockRead.
     */
    public VirtualFileDeleteMarker(VirtualCloseableStore file, Consumer<VirtualCloseableStore> releaseLocker) {
        this.file = file;
        closer.register(() -> releaseLocker.accept(file));
        closer.register(() -> file.__release(this));
        closer.register(this::persist);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("vcs marker:")
                .append(file.getUserPath());
        return sb.toString();
    }

    @Override
    public boolean contains(long chunkId) {
        return file.contain(chunkId);
    }

    public long[] getAllChunkIds() {
        return this.file.getAllChunkIds();
    }

    /**
     * The default callback does nothing; setCallback replaces it.
     */
    private Consumer<List<Long>> callback = longs -> {

    };

    @Override
    public void setCallback(Consumer<List<Long>> callback) {
        this.callback = callback;
    }

    @Override
    public void delete(long chunkId, boolean forcePersist) {
        LOGGER.info("VCS File:[{}] start to mark deleted chunks:{}", file.getLogicalPath(), chunkId);
        // The unlocked check returns early for unknown ids, without taking the lock or calling the
        // callback.
        if (!file.contain(chunkId)) {
            LOGGER.info("VCS file:[{}] mark deleted chunk:[{}] not exist", file.getLogicalPath(), chunkId);
            return;
        }

        List<Long> deletedIds = new ArrayList<>();
        Lock writeLock = file.getWriteLock();
        writeLock.lock();
        try {
            // 再次校验. 防止并发删除操作
            if (file.contain(chunkId)) {
                // Serial and index locate the chunk inside its slice; setChunkDelete changes the
                // header only in memory, and the header is queued for persist.
                long sliceSerial = file.getSliceSerial(chunkId);
                int index = file.getSliceIndex(chunkId);
                Optional<SliceFile> sliceFile = file.getSliceFile(sliceSerial);
                if (sliceFile.isPresent()) {
                    SliceHeader sliceHeader = sliceFile.get().getSliceHeader();
                    sliceHeader.setChunkDelete(index);
                    // 懒刷写
                    headerSet.add(sliceHeader);
                    // 删除内存中的信息
                    file.deleteChunkFromMemory(chunkId);
                    deletedIds.add(chunkId);
                } else {
                    LOGGER.info("VCS file:[{}] mark deleted chunk:[{}] not exist", file.getLogicalPath(), chunkId);
                }
            }

            // The list holds at most this one id and is empty when the check under the lock finds
            // the chunk gone. The callback runs while the write lock is held, and its exceptions
            // are only logged.
            try {
                callback.accept(deletedIds);
            } catch (Exception e) {
                LOGGER.error("path:[{}] invoke callback got error", file.getLogicalPath(), e);
            }
        } finally {
            writeLock.unlock();
        }

        // With forcePersist, all pending headers, including those queued by earlier calls, are
        // written after the lock is released; persist failures reach the caller.
        if (forcePersist) {
            persist();
        }
    }

    public XPath getUserPath() {
        return file.getUserPath();
    }

    /**
     * Tries every pending header even after a failure and removes each success from the set; the
     * first failure is thrown at the end, with later ones attached as suppressed.
     */
    public void persist() {
        // 懒刷写
        IllegalStateException failure = null;
        Iterator<SliceHeader> iterator = headerSet.iterator();
        while (iterator.hasNext()) {
            SliceHeader header = iterator.next();
            try {
                header.persist();
                iterator.remove();
            } catch (Exception e) {
                LOGGER.error("File:[{}] persist header:[{}] got error", file.getLogicalPath(), header.getSerial(), e);
                if (failure == null) {
                    failure = new IllegalStateException("File:[" + file.getLogicalPath() + "] persist header:["
                            + header.getSerial() + "] got error", e);
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        // Headers that failed to persist stay pending, so the next persist retries them.
        if (failure != null) {
            throw failure;
        }
    }
}
