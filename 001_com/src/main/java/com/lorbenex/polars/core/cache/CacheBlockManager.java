/*
 * Guards the storage resources of one cached table. It owns at most one CacheBlockIterator and
 * lends it out as a lease that the iterator's close returns. It also hands out the single input
 * and single output stream slots that the iterator reads and writes through the storage service. A
 * ReentrantLock serializes slot changes, and it must be reentrant: create calls getIterator, and
 * release calls into the iterator, whose close runs releaseInput, releaseOutput and
 * iteratorAvailable while the lock is held. After release, creating an iterator or a stream fails.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.exception.OutputStreamExistsException;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.storage.free.FreeEmptyReader;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheBlockManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CacheBlockManager.class);

    /**
     * Definition of the cached table; its name, tablespace and originColumns are used for
     * messages, storage lookups and stream creation.
     */
    protected final SnapTable cachedTable;
    private final String[] dependCachedTables;

    /**
     * 表所在空间
     */
    private final String cacheSpace;
    private final StorageIOService storageIOService;
    /**
     * True when no caller holds the iterator lease; volatile so reads outside the lock see the
     * latest value.
     */
    protected volatile boolean iteratorAvailable = true;
    private BlockInputStream inputStream = null;
    private BlockOutputStream outputStream = null;
    /**
     * 缓存空间的迭代器
     */
    private volatile CacheBlockIterator iterator;

    /**
     * Once true it stays true, and create, getIterator, createInput and createOutput then fail
     * their state check.
     */
    private volatile boolean released = false;

    private Lock lock = new ReentrantLock();

    public CacheBlockManager(String[] dependCachedTables, SnapTable cachedTable, String cacheSpace, StorageIOService storageIOService) {
        this.dependCachedTables = dependCachedTables;
        this.cachedTable = cachedTable;
        this.cacheSpace = cacheSpace;
        this.storageIOService = storageIOService;
    }


    public boolean isInputSlotFree() {
        return inputStream == null;
    }

    public boolean isOutputSlotFree() {
        return outputStream == null;
    }

    public boolean isReleased() {
        return released;
    }

    public CacheBlockIterator create(BlockIterator<Context> source) {
        Preconditions.checkState(!released, "Cache:[" + cachedTable.name + "] in space:[" + cacheSpace + "]released already");
        if (iterator != null) {
            throw new IllegalStateException("Cached iterator exists");
        }
        lock.lock();
        try {
            // Checked again under the lock so that two concurrent callers cannot both create an
            // iterator.
            if (iterator != null) {
                throw new IllegalStateException("Cached iterator exists");
            }
            iterator = new CacheBlockIterator(source, this);
            // The creator takes the first lease at once through getIterator.
            return getIterator();
        } finally {
            lock.unlock();
        }
    }

    public CacheBlockIterator getIterator() {
        Preconditions.checkState(!released, "Cache:[" + cachedTable.name + "] in space:[" + cacheSpace + "]released already");
        Preconditions.checkState(iterator != null, "Cache:[" + cachedTable.name + "] in space:[" + cacheSpace + "] create block iterator firstly");
        lock.lock();
        try {
            // A second getIterator before the holder closes the iterator throws instead of sharing
            // the iterator.
            if (!iteratorAvailable) {
                throw new IllegalStateException("Cache manager:[" + cachedTable.name + "] in space:[" + cacheSpace + "] not available.");
            }
            iteratorAvailable = false;
            return iterator;
        } finally {
            lock.unlock();
        }
    }

    protected void iteratorAvailable() {
        lock.lock();
        try {
            iteratorAvailable = true;
        } finally {
            lock.unlock();
        }
    }

    protected BlockInputStream createInput(List<Long> blockIds, TaskInfo taskInfo) {
        Preconditions.checkState(!released, "Cache:[" + cachedTable.name + "] in space:[" + cacheSpace + "]released already");
        lock.lock();
        try {
            Preconditions.checkState(isInputSlotFree(), "Cache:[" + cachedTable.name + "] in space:[" + cacheSpace + "]input stream not available. The last input stream need to close firstly.");
            // The recorded block ids are read for every origin column of the cached table.
            long[] longs = blockIds.stream().mapToLong(Long::longValue).toArray();
            // When storage holds nothing for these columns yet, a FreeEmptyReader takes the input
            // slot instead, so the slot stays occupied until releaseInput.
            if (storageIOService.storageContains(cacheSpace, cachedTable, cachedTable.originColumns)) {
                inputStream = storageIOService.openBlockInputStream(cacheSpace, cachedTable, taskInfo, SnapTableIdentity.create(cachedTable), BlockIdSquare.creteBuilder()
                        .registerColumn(cachedTable.originColumns)
                        .writeColumnBlockIds(longs, cachedTable.originColumns)
                        .build(), cachedTable.originColumns);
            } else {
                inputStream = new FreeEmptyReader();
            }
            return inputStream;
        } finally {
            lock.unlock();
        }
    }

    protected BlockOutputStream createOutput(TaskInfo taskInfo) {
        Preconditions.checkState(!released, "Cache:[" + cachedTable.name + "] in space:[" + cacheSpace + "]released already");
        lock.lock();
        try {
            Preconditions.checkState(isOutputSlotFree(), "Cache:[" + cachedTable.name + "] in space:[" + cacheSpace + "]output stream not available. The last output stream need to close firstly.");
            outputStream = storageIOService.openBlockOutputStream(cacheSpace, cachedTable, taskInfo);
            return outputStream;
        } catch (OutputStreamExistsException e) {
            // OutputStreamExistsException from the storage service is rethrown unchecked.
            throw new IllegalStateException(e);
        } finally {
            lock.unlock();
        }
    }

    public void releaseInput(BlockInputStream inputStream) {
        // The stream must be, by identity, the one this manager handed out. The slot is freed only
        // after the storage service has taken the stream back.
        Preconditions.checkState(!isInputSlotFree());
        Preconditions.checkArgument(inputStream == this.inputStream);
        lock.lock();
        try {
            storageIOService.releaseInput(TableIdentity.create(cachedTable), inputStream);
            this.inputStream = null;
        } finally {
            lock.unlock();
        }
    }

    public void releaseOutput(BlockOutputStream outputStream) {
        Preconditions.checkState(!isOutputSlotFree());
        Preconditions.checkArgument(outputStream == this.outputStream);
        lock.lock();
        try {
            storageIOService.releaseOutput(TableIdentity.create(cachedTable), outputStream);
            this.outputStream = null;
        } finally {
            lock.unlock();
        }
    }

    public void release() throws IOException {
        lock.lock();
        try {
            if (iterator != null) {
                // Closes the iterator's streams and its source before the manager is marked
                // released.
                iterator.release();
            }
            released = true;
        } finally {
            lock.unlock();
        }
    }

    public String[] getDependCachedTables() {
        return dependCachedTables;
    }

}
