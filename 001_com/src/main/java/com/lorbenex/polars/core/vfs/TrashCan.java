/*
 * Records, per path, the chunk ids waiting to be reclaimed, and stores that record in the
 * MetaStore under the key from fileSystem.getVFSTrashCan(). tag merges new ids and persists at
 * once. The garbage collector reads getPaths and getTrash, removes reclaimed ids with
 * cleanNoPersist, then calls persist. Changes are made under a reentrant lock, so persist can be
 * called from inside tag.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class TrashCan {
	private static final Logger LOGGER = LoggerFactory.getLogger(TrashCan.class);

	public final Lock lock = new ReentrantLock();
	public final XPathVFSystem fileSystem;
	private final MetaStore metaStore;

	//待清理的path和待清理的chunkList
	public Map<XPath, Set<Long>> trashPool = new ConcurrentHashMap<>();

	protected TrashCan(XPathVFSystem fileSystem, Map<XPath, Set<Long>> trashPool, MetaStore metaStore) {
		this.trashPool.putAll(trashPool);
		this.fileSystem = fileSystem;
		this.metaStore = metaStore;
	}

	protected TrashCan(XPathVFSystem fileSystem, MetaStore metaStore) {
		this.trashPool.putAll(trashPool);
		this.fileSystem = fileSystem;
		this.metaStore = metaStore;
	}

	/**
	 * Reads the layout that serialize writes: a VInt entry count, then for each entry a UTF path,
	 * a VInt id count and that many VLong ids.
	 */
	public static TrashCan deserialize(ExtendedDataInputStream dii, XPathVFSystem fileSystem, MetaStore metaStore) throws IOException {
		int size = dii.readVInt();

		Map<XPath, Set<Long>> trashPool = new ConcurrentHashMap<>();

		for (int i = 0; i < size; i++) {
			String path = dii.readUTF();

			int blockSize = dii.readVInt();
			Set<Long> blocks = new HashSet<>();
			for (int j = 0; j < blockSize; j++) {
				blocks.add(dii.readVLong());
			}

			trashPool.put(XPath.get(path), blocks);
		}
		return new TrashCan(fileSystem, trashPool, metaStore);
	}

	public void tag(List<Pair<XPath, Set<Long>>> trash) throws IOException {
		lock.lock();
		try {
			//标记一下，删除记录（这里不深入clean，之后单独起clean线程处理）
			for (Pair<XPath, Set<Long>> t : trash) {
				// A path seen for the first time gets a copy of the given set, so later changes to
				// the caller's set do not reach the pool; an existing set is extended, and
				// duplicate ids collapse.
				Set<Long> longs = this.trashPool.get(t.getKey());
				if (longs == null) {
					longs = new HashSet<>(t.getValue());
					trashPool.put(t.getKey(), longs);
				} else {
					longs.addAll(t.getValue());
				}
			}
			// The whole map is rewritten on every tag, so the stored record includes these ids
			// once tag returns.
			persist();
		} finally {
			lock.unlock();
		}
	}

	public Set<XPath> getPaths() {
		// Returns a copy of the keys, so the caller can iterate while tag adds paths.
		return ImmutableSet.copyOf(trashPool.keySet());
	}

	public Set<Long> getTrash(XPath path) {
		lock.lock();
		try {
			return ImmutableSet.copyOf(trashPool.get(path));
		} finally {
			lock.unlock();
		}
	}

	//不需要立刻持久化
	protected void cleanNoPersist(XPath path, Set<Long> blockIds) throws IOException {
		lock.lock();
		try {
			//从记录中移除已回收的chunk
			Set<Long> longs = this.trashPool.get(path);
			// The path key stays even when its set becomes empty, so getPaths still lists it.
			longs.removeAll(blockIds);
		} finally {
			lock.unlock();
		}
	}

	protected void persist() throws IOException {
		lock.lock();
		try {
			metaStore.putMetaData(fileSystem.getVFSTrashCan(), PersistUtils.toByteArray(this::serialize));
		} finally {
			lock.unlock();
		}
	}

	public byte[] serialize() {
		ByteArrayOutputStream oo = new ByteArrayOutputStream();
		try (ExtendedDataOutputStream doo = new ExtendedDataOutputStream(oo)) {
			serialize(doo);
		} catch (IOException ee) {
			throw new RuntimeException(ee);
		}
		return oo.toByteArray();
	}

	public void serialize(ExtendedDataOutputStream doo) throws IOException {
		// Entries follow the map's iteration order; deserialize rebuilds a map and does not depend
		// on that order.
		doo.writeVInt(trashPool.size());

		Iterator<Map.Entry<XPath, Set<Long>>> iterator = trashPool.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<XPath, Set<Long>> next = iterator.next();
			doo.writeUTF(next.getKey().toString());
			Set<Long> v = next.getValue();
			doo.writeVInt(v.size());
			for (Long l : v) {
				doo.writeVLong(l);
			}
		}
	}
}
