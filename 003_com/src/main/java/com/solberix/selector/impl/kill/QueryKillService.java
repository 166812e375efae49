/*
 * Contract for tracking threads that run queries so they can all be interrupted together, plus a
 * counter that checks memory load now and then. Threads register themselves, or supplyAsync
 * registers them, and they release when done.
 */
package com.solberix.selector.impl.kill;

import com.solberix.exception.DSIntellijRestrictionException;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public interface QueryKillService {
	/**
	 * Common check intervals to pass to count.
	 */
	int DEFAULT_CHECK_COUNT = 256;
	int CHECK_COUNT_512 = 512;

	<TR> CompletableFuture<TR> supplyAsync(Supplier<TR> supplier, @Nullable ExecutorService executor);

	/**
	 * 需要先用此方法注册当前的线程才能kill
	 * 如果调用supplyAsync无需调用这里
	 */
	QueryKillServiceImpl.ThreadValue registerCurrent();

	void listen(QueryKillListener<Thread> listener);

	/**
	 * 注销当前线程
	 */
	void release();

	/**
	 * 中断所有已注册的线程，返回这些线程的名称
	 */
	Set<String> killAll();

	/**
	 * 计数服务，使用方调用check方法
	 *
	 * @param count 每count次检查一次内存负载
	 */
	Check count(int count);


	interface Check {
		/**
		 * @throws DSIntellijRestrictionException 内存负载过高
		 */
		void check() throws DSIntellijRestrictionException;
	}
}
