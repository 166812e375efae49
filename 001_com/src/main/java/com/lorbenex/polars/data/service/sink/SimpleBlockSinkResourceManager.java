/*
 * Caps how many readers and writers may hold sink resources at once and checks disk usage against
 * a fixed limit. Each resource id is counted once: a second apply for an id already held succeeds
 * without taking another slot, and release frees a slot only for an id that is held. Readers and
 * writers use separate locks, so each side's counter and id set change together, but the two sides
 * never wait on each other.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.store.vcs.DiskEnvMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBlockSinkResourceManager implements BlockSinkResourceManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SimpleBlockSinkResourceManager.class);
	
	private final long MAX_DISK_SIZE;
	
	private final int MAX_READER_SIZE;
	
	private final int MAX_WRITER_SIZE;
	
	private final DiskEnvMonitor diskEnvMonitor;
	
	private final AtomicInteger currentReaderSize = new AtomicInteger(0);
	
	private final AtomicInteger currentWriterSize = new AtomicInteger(0);
	
	private final ConcurrentHashMap.KeySetView<String, Boolean> readerResourceIds = ConcurrentHashMap.newKeySet();
	
	private final ConcurrentHashMap.KeySetView<String, Boolean> writerResourceIds = ConcurrentHashMap.newKeySet();
	
	private final Closer closer = Closer.create();
	
	private final Lock readerLock = new ReentrantLock();
	
	private final Lock writerLock = new ReentrantLock();
	
	private volatile long currentUse = 0;
	
	public SimpleBlockSinkResourceManager(final long MAX_DISK_SIZE, final int MAX_READER_SIZE, final int MAX_WRITER_SIZE, DiskEnvMonitor diskEnvMonitor) {
		this.MAX_DISK_SIZE = MAX_DISK_SIZE;
		this.MAX_READER_SIZE = MAX_READER_SIZE;
		this.MAX_WRITER_SIZE = MAX_WRITER_SIZE;
		this.diskEnvMonitor = diskEnvMonitor;
		// Registered here so that close logs any ids still held at that moment; it only reports
		// them and does not release them.
		closer.register(() -> {
			if (!readerResourceIds.isEmpty()) {
				LOGGER.error("Block sink reader resource may be leaked, leak resource name : {}", new ArrayList<>(readerResourceIds));
			}
			if (!writerResourceIds.isEmpty()) {
				LOGGER.error("Block sink writer resource may be leaked, leak resource name : {}", new ArrayList<>(writerResourceIds));
			}
		});
	}
	
	@Override
	public boolean applyReader(String resourceId) {
		readerLock.lock();
		try {
			// Example with MAX_READER_SIZE 2: applying a and b returns true and leaves the count
			// at 2, c then returns false, and a again returns true with the count still 2. A cap
			// of 0 or less refuses every new id.
			if (readerResourceIds.contains(resourceId)) {
				LOGGER.warn("Reapplying for reader resources : {}", resourceId);
				return true;
			} else {
				if (currentReaderSize.get() >= MAX_READER_SIZE) {
					return false;
				} else {
					currentReaderSize.addAndGet(1);
					readerResourceIds.add(resourceId);
					return true;
				}
			}
		} finally {
			readerLock.unlock();
		}
	}
	
	@Override
	public boolean applyWriter(String resourceId) {
		writerLock.lock();
		try {
			// Same rules as applyReader, applied to the writer cap and the writer id set.
			if (writerResourceIds.contains(resourceId)) {
				LOGGER.warn("Reapplying for writer resources : {}", resourceId);
				return true;
			} else {
				if (currentWriterSize.get() >= MAX_WRITER_SIZE) {
					return false;
				} else {
					currentWriterSize.addAndGet(1);
					writerResourceIds.add(resourceId);
					return true;
				}
			}
		} finally {
			writerLock.unlock();
		}
	}
	
	@Override
	public void releaseReader(String resourceId) {
		readerLock.lock();
		try {
			// Releasing an id that is not held, such as a second release of a, only warns and
			// leaves the count unchanged, so the count cannot drop below zero.
			if (readerResourceIds.contains(resourceId)) {
				currentReaderSize.addAndGet(-1);
				readerResourceIds.remove(resourceId);
			} else {
				LOGGER.warn("Resource: {} may be released repeatedly", resourceId);
			}
		} finally {
			readerLock.unlock();
		}
	}
	
	@Override
	public void releaseWriter(String resourceId) {
		writerLock.lock();
		try {
			if (writerResourceIds.contains(resourceId)) {
				currentWriterSize.addAndGet(-1);
				writerResourceIds.remove(resourceId);
			} else {
				LOGGER.warn("Resource: {} may be released repeatedly", resourceId);
			}
		} finally {
			writerLock.unlock();
		}
	}
	
	@Override
	public boolean isEnoughSpace() {
		// Reads the monitor's current figure and caches it for getCurrentUse; usage exactly equal
		// to the limit still counts as enough space.
		currentUse = diskEnvMonitor.getCurrentDiskSpaceUsage();
		return currentUse <= MAX_DISK_SIZE;
	}
	
	@Override
	public void close() throws IOException {
		this.closer.close();
	}
	
	@Override
	public String getSpacePath() {
		return diskEnvMonitor.monitorPath();
	}
	
	@Override
	public long getMax4Use() {
		return this.MAX_DISK_SIZE;
	}
	
	@Override
	public long getCurrentUse() {
		// Returns the figure cached by the last isEnoughSpace call, which is 0 before the first
		// call.
		return this.currentUse;
	}
}
