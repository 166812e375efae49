/*
 * Builds a value per key on demand with cons and keeps at most capacity of them, evicting in
 * creation order. container holds the values, and limits records keys in the order they were
 * created. The lock makes check-then-create and eviction atomic, and each evicted value goes to
 * the optional callback.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 固定容量的资源池。
 * 线程安全
 *
 */
@ThreadSafe
public class FixedResourcePool<K, V> {
	private static final Logger LOGGER = LoggerFactory.getLogger(FixedResourcePool.class);

	private final Map<K, V> container = new ConcurrentHashMap<>();
	private final Queue<K> limits = new ConcurrentLinkedQueue<>();
	private final int capacity;
	private final Lock lock = new ReentrantLock();
	private final Optional<Consumer<V>> callback;

	private final Function<K, V> cons;

	public FixedResourcePool(int capacity, Function<K, V> cons) {
		this(capacity, cons, Optional.empty());
	}

	public FixedResourcePool(int capacity, Function<K, V> cons, Optional<Consumer<V>> callback) {
		Preconditions.checkArgument(capacity > 0);
		this.capacity = capacity;
		this.callback = callback;
		this.cons = cons;
	}


	public V get(K key) {
		// Existing keys are served without locking; only a miss takes the lock. If cons throws,
		// nothing is stored and the exception leaves through get.
		V value = container.get(key);
		if (value == null) {
			lock.lock();
			try {
				//二次校验，其他线程可能已经创建了该资源
				value = container.get(key);
				if (value != null) {
					return value;
				}
				value = cons.apply(key);
				put(key, value);
				return value;
			} finally {
				lock.unlock();
			}
		}
		return value;
	}

	public boolean contain(K k) {
		return container.containsKey(k);
	}

	private void put(K k, V v) {
		container.put(k, v);
		limits.offer(k);
		// put runs inside get's lock, so this reentrant lock is simply taken again. With capacity
		// 2, creating a, b and then c makes the queue size 3, so a is polled, removed and its
		// value handed to callback.
		if (limits.size() > capacity) {
			lock.lock();
			try {
				if (limits.size() > capacity) {
					// 弹出最老的一个元素，并从池中移除。
					V value = container.remove(limits.poll());
					callback.ifPresent(c -> c.accept(value));
				}
			} finally {
				lock.unlock();
			}
		}
	}

}
