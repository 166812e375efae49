/*
 * Process-wide fixed thread pool for asynchronous callbacks, created when the class loads and
 * shared through get().
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.server.ServerConfiguration;

import io.netty.util.concurrent.FastThreadLocalThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class ExecutorCenter
{
	/**
	 * Names threads with a running counter that starts at 1, e.g. xdb-dml-call-1, and uses Netty's
	 * FastThreadLocalThread.
	 */
	private static final ThreadFactory ASYNC_WORKERS_THREAD_FACTORY = new ThreadFactory()
	{
		private final AtomicLong count = new AtomicLong();

		@Override
		public Thread newThread(Runnable r)
		{
			return new FastThreadLocalThread(r, "xdb-dml-call-" + count.incrementAndGet());
		}
	};


	/**
	 * Pool size comes from server.async.thread.workers, 64 when that setting is absent.
	 */
	private static ExecutorService callback = Executors.newFixedThreadPool(ServerConfiguration.getInt("server.async.thread.workers", 64),
			ASYNC_WORKERS_THREAD_FACTORY);

	public static ExecutorService get()
	{
		return callback;
	}

	public static boolean isStopped()
	{
		return false;
	}
}
