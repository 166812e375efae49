/*
 * Queues chunk ids passed to delete, then persists them all when the resource closes. The closer
 * calls persist, which first removes each chunk's cached placement from the FragmentFile, if one
 * was given, so later lookups query the metadata again. It then passes the whole id list to the
 * client's markDelete in a single call.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.ubs.store.nas.server.FragmentFileClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 收集需要删除的chunk, 在关闭时统一标记删除
 */
@NotThreadSafe
public class FragmentFileCleaner extends BaseSafeResource implements ChunkDelete{

	private final static Logger LOGGER = LoggerFactory.getLogger(FragmentFileCleaner.class);
	
	/**
	 * fragment文件的客户端
	 */
	private final FragmentFileClient fileClient;
	
	/**
	 * 需要删除的chunk
	 */
	private final List<Long> dropChunks = new ArrayList<>();
	
	/**
	 * 需要从哪个fragment文件进行删除数据
	 */
	private final XPath path;
	
	/**
	 * fragmentFile,
	 * 删除时需要移除其中的chunk缓存
	 */
	private final FragmentFile fragmentFile;
	

	public FragmentFileCleaner(XPath path, FragmentFileClient fileClient,
			FragmentFile fragmentFile) {
		this.fileClient = fileClient;
		this.path = path;
		// Makes close run persist, so queued deletions are flushed when the resource closes.
		closer.register(this::persist);
		this.fragmentFile = fragmentFile;
	}

	@Override
	public boolean contains(long chunkId) {
		// Queued ids are not queryable; callers must not use this on a cleaner.
		throw new UnsupportedOperationException();
	}

	@Override
	public void delete(long chunkId , boolean forcePersist) {
		// Only queues the id; duplicates are kept. The client is reached in persist.
		dropChunks.add(chunkId);
	}

	public XPath getUserPath() {
		return path;
	}
	
	/**
	 * 不支持多线程并发操作本实例的所有接口
	 * 如果需要多线程并发操作,请使用外部配套锁
	 */
	public void persist() {
		LOGGER.info("Fragment File:[{}] start to mark deleted chunks:{}", path, dropChunks);
		// With no FragmentFile, only the client marking is done.
		if(fragmentFile != null) {
			dropChunks.forEach(new Consumer<Long>() {

				@Override
				public void accept(Long aLong) {
					fragmentFile.removeChunkCache(aLong);
				}
			});
		}
		// Sends every queued id in one call, in the order they were added.
		fileClient.markDelete(path, dropChunks.stream().mapToLong(Long::longValue).toArray());
	}

	@Override
	public String toString() {
		return "fragment cleaner:" + path;
	}
}
