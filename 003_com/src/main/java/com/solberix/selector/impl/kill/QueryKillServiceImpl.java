/*
 * Keeps a concurrent map from each registered thread to its interrupt action and its listeners.
 * registerCurrent adds the calling thread once and release removes it. killAll walks the map and,
 * for each entry, runs the listeners' before hooks, the interrupt action and then the after hooks,
 * and removes the entry. supplyAsync registers both the submitting thread and the worker thread
 * that runs the supplier, and releases the worker afterward. count builds a counter that reads
 * memory load every given number of calls.
 */
package com.solberix.selector.impl.kill;

import com.solberix.api.perform.PerformWrap;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.lambda.Action0;
import com.solberix.exception.DSIntellijRestrictionException;
import com.fr.decision.system.monitor.gc.load.BalancePromoterScoreAnalyzer;
import com.fr.decision.system.monitor.gc.load.RuntimeMemoryLoad;
import com.fr.log.FineLoggerFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class QueryKillServiceImpl implements QueryKillService {
	private ConcurrentHashMap<Thread, ThreadValue> map;
	
	public QueryKillServiceImpl() {
		this.map = new ConcurrentHashMap<>();
	}

	@Override
	public <TR> CompletableFuture<TR> supplyAsync(Supplier<TR> supplier, @Nullable ExecutorService executor) {
		// The caller is registered too but is not released here, so it stays killable until it
		// calls release itself.
		registerCurrent();

		// Read on the submitting thread so the worker's log line can pair the parent and child
		// names.
		String parentThreadName = Thread.currentThread().getName();
		PerformWrap<TR> performWrap = new PerformWrap<>(() -> {
			try {
				FineLoggerFactory.getLogger().info(
						"[DirectThread] parent: {}, child: {}",
						parentThreadName, Thread.currentThread().getName()
				);

				// Registers the worker thread so killAll can interrupt it while the supplier runs;
				// the finally block removes it even if the supplier throws.
				registerCurrent();
				return supplier.get();
			} finally {
				release();
				FineLoggerFactory.getLogger().info("[DirectThread] end");
			}
		});
		return FutureFactory.supplyAsyncWithCompletableFuture(performWrap::get, executor);
	}

	@Override
	public ThreadValue registerCurrent() {
		Thread thread = Thread.currentThread();
		ThreadValue threadValue = map.get(thread);
		// The map is keyed by the current thread, so only that thread inserts its own key; a
		// repeat call returns the existing value along with its listeners.
		if (threadValue == null) {
			threadValue = new ThreadValue();
			setKillThreadAction(threadValue, thread);
			map.put(thread, threadValue);
		}
		return threadValue;
	}

	@Override
	public void listen(QueryKillListener<Thread> killRunnable) {
		// Registers the caller if needed; a null listener still registers the thread but adds
		// nothing.
		ThreadValue threadValue = registerCurrent();

		if (killRunnable != null) {
			threadValue.getListeners().add(killRunnable);
		}
	}

	@Override
	public void release() {
		map.remove(Thread.currentThread());
	}

	@Override
	public Set<String> killAll() {
		Set<Map.Entry<Thread, ThreadValue>> entries = map.entrySet();
		// Names are collected before any interrupt, so the returned set lists the threads present
		// at the start; threads registered during the loop may also be interrupted but are not in
		// the set.
		Set<String> allThreadName = entries.stream()
				.map(threadEntry -> threadEntry.getKey().getName())
				.collect(Collectors.toSet());
		FineLoggerFactory.getLogger().info("start kill all thread {} {}", map.size(), allThreadName);
		Iterator<Map.Entry<Thread, ThreadValue>> iterator = entries.iterator();

		while (iterator.hasNext()) {
			Map.Entry<Thread, ThreadValue> entry = iterator.next();
			Thread killed = entry.getKey();
			ThreadValue value = entry.getValue();

			FineLoggerFactory.getLogger().info("interrupt {}", killed.getName());

			List<QueryKillListener<Thread>> listeners = value.getListeners();
			// Each hook is wrapped so one failing listener does not stop the other listeners or
			// the interrupt.
			for (QueryKillListener<Thread> listener : listeners) {
				try {
					listener.before(killed);
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
				}
			}

			try {
				Action0 action = value.getAction();
				if (action != null) {
					action.apply();
				}
			} catch (Exception e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}

			for (QueryKillListener<Thread> listener : listeners) {
				try {
					listener.after(killed);
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
				}
			}

			// Removes the entry through the iterator, so a killed thread must register again to be
			// killable, and its later release does nothing.
			iterator.remove();
		}

		return allThreadName;
	}

	public void setKillThreadAction(ThreadValue value, Thread thread) {
		value.setAction(()->{
			// Skips a thread that is already flagged. interrupt only sets the flag or wakes
			// blocking calls, so query code has to notice it in order to stop.
			if (!thread.isInterrupted()) {
				thread.interrupt();
			}
		});
	}

	@Override
	public Check count(int checkCount) {
		return new Check() {
			// Each Check keeps its own plain counter, so counts from separate instances never
			// combine.
			private long count = 0;

			@Override
			public void check() throws DSIntellijRestrictionException {
				count ++;

				// With checkCount 256, memory load is read on calls 256, 512 and so on; a
				// checkCount of zero makes the remainder throw ArithmeticException.
				if (count % checkCount == 0) {
					final RuntimeMemoryLoad runtimeMemoryLoad = RuntimeMemoryLoad.getInstance();
					if (runtimeMemoryLoad.get().isHigh()) {
						// The message carries the load score and the number of calls made so far.
						throw new DSIntellijRestrictionException(String.format("score: %s, rowCount %s", BalancePromoterScoreAnalyzer.get(), count));
					}
				}
			}
		};
	}

	/**
	 * Non-static inner class, so each instance holds its service. The copy-on-write listener list
	 * lets killAll iterate while other threads add listeners.
	 */
	public class ThreadValue {
		private List<QueryKillListener<Thread>> listeners = new CopyOnWriteArrayList<>();
		private Action0 action;

		public List<QueryKillListener<Thread>> getListeners() {
			return listeners;
		}

		public void setListeners(List<QueryKillListener<Thread>> listeners) {
			this.listeners = listeners;
		}

		public Action0 getAction() {
			return action;
		}

		public void setAction(Action0 action) {
			this.action = action;
		}
	}
}
