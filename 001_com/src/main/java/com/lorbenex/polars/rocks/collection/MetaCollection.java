/*
 * Keeps items in a key-value MetaStore, each at the path that id2path computes from its uuid, and
 * fronts reads with a MetaCache of reference-counted values. getItem tries the cache first, then
 * reads the stored bytes and deserializes them through the cache. updateValue loads or creates an
 * item, changes it under the item's monitor and writes it back through persist. add and delete
 * insert or remove stored entries. Creation shares sixteen striped ReentrantLocks chosen by uuid
 * hash, so concurrent first loads of one id create it once.
 */
package com.lorbenex.polars.rocks.collection;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaCache;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.ReferenceCount;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * 为存储在kv的数据提供CRUD
 *
 */
public class MetaCollection<K, V extends IdentityProvider> {

	/**
	 *缓存
	 */
	private final MetaCache<String,V> metaCache;

	private final MetaStore metaStore;


	/**
	 * Map[0,Lock] for id hashCode.
	 */
	private final Map<Integer, Lock> locks = new ConcurrentHashMap<>() ;

	/**
	 * Lock count
	 */
	private final int lockCount = 16;

	private final Function<byte[],V> deserializer;

	/**
	 * item -> bytes
	 */
	private final Function<V,byte[]> serializer;

	private final java.util.function.Function<String,XPath> id2path;


	/**
	 * @param metaCache 通用缓存
	 * @param id2path  id 到路径的映射函数
	 * @param serializer  序列化
	 * @param deserializer 反序列化
	 */
	public MetaCollection(MetaCache<String,V> metaCache, Function<String,XPath> id2path,
						  Function<V,byte[]> serializer,
						  Function<byte[],V> deserializer,MetaStore metaStore) {
		this.metaCache = metaCache;
		this.metaStore = metaStore;
		this.serializer = serializer;
		this.id2path = id2path;
		this.deserializer = deserializer;
		for ( int k =0;k < lockCount;k++) {
			this.locks.put(k,new ReentrantLock());
		}
	}

	private XPath getPath(String id){
		return id2path.apply(id);
	}

	/**
	 * floorMod keeps the slot in 0..15 even for negative hash codes: a hashCode of -3 gives 13,
	 * where the % operator would give -3 and get would return null.
	 */
	private Lock getLock(String id){
		return this.locks.get(Math.floorMod(id.hashCode(), lockCount));
	}

	/**
	 * A cache hit returns at once. On a miss the bytes are read from the store and handed to
	 * metaCache.get with a loader that deserializes them. An id absent from the store yields
	 * empty, and an ExecutionException from the cache surfaces as IllegalStateException.
	 */
	public Optional<ReferenceCount<V>> getItem(String id){
		ReferenceCount<V> item = metaCache.getIfPresent(id);
		if(item != null){
			return Optional.of(item);
		}else{
			Optional<byte[]> metaData = metaStore.getMetaData(getPath(id));
			return metaData.map(bytes -> {
				try {
					return metaCache.get(id,()->deserializer.apply(bytes));
				} catch (ExecutionException e) {
					throw new IllegalStateException(e);
				}
			});
		}
	}

	public void updateValue(String id, Consumer<V> update , Callable<? extends V> loader)
							throws ExecutionException {
		Optional<ReferenceCount<V>> ref = getItem(id);
		if(!ref.isPresent()){
			Lock lock = getLock(id);
			lock.lock();
			try {
				// This is the second check of a double-checked pattern: the first lookup ran
				// without the lock, and this one runs under the id's striped lock, so only one
				// thread calls the loader for a missing id.
				ref = getItem(id);
				if(!ref.isPresent()){
					try {
						V call = loader.call();
						// add takes the same striped lock again, which works only because the lock
						// is a ReentrantLock already held by this thread.
						this.add(call);
						ref = getItem(id);
						Preconditions.checkState(ref.isPresent(),"The id:[%s]",id);
					}catch (Exception e){
						throw new ExecutionException(e);
					}
				}
			}finally {
				lock.unlock();
			}
		}
		ReferenceCount<V> referenceCount = ref.get();
		try {
			V item = referenceCount.get();
			// Synchronizing on the item serializes concurrent updaters of the same cached
			// instance, so each change and its write-back happen together.
			synchronized (item){
				update.accept(item);
				persist(item);
			}
		}finally {
			// Releases the reference with decreaseHolder whether or not the update or persist
			// throws.
			referenceCount.decreaseHolder();
		}
	}

	/**
	 * Only overwrites: the item must already be stored at its uuid's path, otherwise the state
	 * check fails before anything is written.
	 */
	public void persist(V item){
		Preconditions.checkState(metaStore.getMetaData(getPath(item.getUuid())).isPresent(), "The item:[%s]not exist", item);
		XPath rentPath = getPath(item.getUuid());
		metaStore.putMetaData(rentPath,serializer.apply(item));
	}

	public void add(V item){
		Lock lock = getLock(item.getUuid());
		lock.lock();
		try {
			// The absence check runs inside the lock, so two concurrent adds of one uuid cannot
			// both pass it and write.
			Preconditions.checkState(!metaStore.getMetaData(getPath(item.getUuid())).isPresent(), "The item:[%s] exist", item);
			XPath rentPath = getPath(item.getUuid());
			metaStore.putMetaData(rentPath,serializer.apply(item));
		}finally {
			lock.unlock();
		}
	}

	/**
	 * Removes the stored entry first, then asks the cache to drop the id; unlike add, no striped
	 * lock is taken here.
	 */
	public void delete(V item){
		metaStore.removeMetaData(getPath(item.getUuid()));
		metaCache.tryInvalidate(item.getUuid());
	}
}
