/*
 * Lock helpers that run a task while holding one lock or a list of locks, optionally logging how
 * long acquiring took. They also wait for a FutureLock to become free by acquiring it and
 * releasing it at once. Locks are looked up by name through FineLockFactory.
 */
package com.solberix.utils;

import com.solberix.base.concurrent.lock.FutureLock;
import com.solberix.exception.CancelTimeoutException;
import com.solberix.lock.FineLockFactory;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class LockUtils {
	private static final String LOCK_TIME = "[lock time]";

	/**
	 * Blocks until the lock can be taken, then releases it at once, so the caller holds nothing
	 * afterwards; a null lock returns immediately.
	 */
	public static void waitLockThenRelease(final FutureLock lock) {
		if (Objects.isNull(lock)) {
			return;
		}
		lock.lock();
		lock.unlock();
	}

	public static void waitLockThenRelease(final FutureLock lock, long timeout, @NotNull TimeUnit unit) {
		if (Objects.isNull(lock)) {
			return;
		}

		try {
			lock.lock(timeout, unit);
			lock.unlock();
		} catch (InterruptedException | TimeoutException e) {
			// Both interruption and timeout are reported as CancelTimeoutException.
			throw new CancelTimeoutException();
		}
	}

	public static void aroundWithLock(Lock lock, Runnable runnable) {
		try {
			lock.lock();

			runnable.run();
		} finally {
			lock.unlock();
		}
	}

	public static Lock getLock(String lockName) {
		return FineLockFactory.INSTANCE.getLock(lockName);
	}

	/**
	 * Locks are taken in list order and released in reverse, e.g. [A, B, C] locks A, B, C and
	 * unlocks C, B, A.
	 */
	public static void aroundWithLocks(List<Lock> lockList, Runnable runnable) {
		try {
			for (Lock lock : lockList) {
				lock.lock();
			}
			runnable.run();
		} finally {
			for (int i = lockList.size() - 1; i >= 0; i--) {
				// Each unlock has its own try, so one failed unlock is logged and the remaining
				// locks are still released.
				try {
					lockList.get(i).unlock();
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error("unlock error", e);
				}
			}
		}
	}

	public static <T> T aroundWithLock(Lock lock, Supplier<T> supplier) {
		try {
			lock.lock();

			return supplier.get();
		} finally {
			lock.unlock();
		}
	}

	public static void withLockTime(Lock lock, Runnable runnable) {
		try {
			// The measured time covers only the wait inside lock(), not the task, and is logged at
			// info level with the lock's toString.
			long start = System.currentTimeMillis();
			lock.lock();
			FineLoggerFactory.getLogger().info("{} cost : {}ms ,{}",LOCK_TIME, System.currentTimeMillis() - start, lock.toString());
			runnable.run();
		} finally {
			lock.unlock();
		}
	}

	public static <T> T withLockTime(Lock lock, Supplier<T> supplier) {
		try {
			long start = System.currentTimeMillis();
			lock.lock();
			FineLoggerFactory.getLogger().info("{} cost : {}ms ,{}",LOCK_TIME, System.currentTimeMillis() - start, lock.toString());

			return supplier.get();
		} finally {
			lock.unlock();
		}
	}
}
