/*
 * Keeps up to 20 direct ByteBuffers of 81920 bytes for reuse by writers, allocating a new one when
 * the queue is empty and freeing extras on release. Every method that touches the queue or the
 * counters is synchronized on the single instance, and a running total of allocated bytes drives
 * the log messages.
 */
package com.solberix.io;

import com.solberix.utils.BufferUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.javax.annotation.concurrent.ThreadSafe;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 缓存 IO 操作中用到的堆外 ByteBuffer
 * <p>
 * 超出缓存容量的 Buffer 通过 {@link BufferUtils#cleanDirectBuffer} 手动释放
 */
@ThreadSafe
public enum ConstantSizeDirectByteBufferPool implements Closeable {
	INSTANCE;
	/**
	 * 缓存池容量
	 */
	private static final int POOL_CAPACITY = 20;

	private final Queue<ByteBuffer> buffers;
	/**
	 * Mirrors the number of queued buffers; alloc and release change it together with the queue.
	 */
	private int size;
	private final int capacity;
	private final int writeBufferSize;

	ConstantSizeDirectByteBufferPool() {
		int localIOBufferSize = 81920;
		int localIOBufferPoolCapacity = POOL_CAPACITY;
		this.writeBufferSize = localIOBufferSize;
		this.capacity = localIOBufferPoolCapacity;
		this.buffers = new LinkedList<>();
		this.size = 0;
		this.currentAllocate = 0;
	}

	private long currentAllocate;

	public synchronized ByteBuffer alloc() {
		if (size > 0) {
			size--;
			return buffers.poll();
		}
		currentAllocate += writeBufferSize;
		log(currentAllocate);
		return ByteBuffer.allocateDirect(writeBufferSize);
	}

	public synchronized void release(ByteBuffer byteBuffer) {
		byteBuffer.clear();
		if (size < capacity) {
			buffers.offer(byteBuffer);
			size++;
		} else {
			// A buffer beyond the 20 kept is freed at once, and its capacity leaves the running
			// total.
			currentAllocate -= byteBuffer.capacity();
			BufferUtils.cleanDirectBuffer(byteBuffer);
			log(currentAllocate);
		}
	}

	private long preGB = 0;
	private long preMaxGB = 0;
	private long preTimestamp = System.currentTimeMillis();

	private void log(long currentAllocate) {
		long curGB = currentAllocate >>> 30;
		// The shift gives whole gigabytes: a new high, such as moving from 0 to 1, is logged at
		// once; otherwise a change in the gigabyte count is logged only when more than 10 seconds
		// have passed since the last log.
		if (curGB > preMaxGB) {
			FineLoggerFactory.getLogger().info("spider io alloc direct buffer {} bytes", currentAllocate);
			preTimestamp = System.currentTimeMillis();
			preMaxGB = curGB;
		} else if (preGB != curGB && System.currentTimeMillis() - preTimestamp > 10000L) {
			FineLoggerFactory.getLogger().info("spider io alloc direct buffer {} bytes", currentAllocate);
			preTimestamp = System.currentTimeMillis();
		}
		preGB = curGB;
	}

	@Override
	public synchronized void close() throws IOException {
		for (ByteBuffer byteBuffer : buffers) {
			byteBuffer.clear();
			BufferUtils.cleanDirectBuffer(byteBuffer);
		}
		buffers.clear();
		size = 0;
	}
}
