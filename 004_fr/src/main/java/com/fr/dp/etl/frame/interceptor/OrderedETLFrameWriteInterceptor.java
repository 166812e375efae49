/*
 * Collects Runnables to run before and after a frame write, in two lists kept in the order they
 * were added; nothing here runs them, so running them is left to whoever reads the lists.
 */
package com.fr.dp.etl.frame.interceptor;

import com.fr.dp.etl.frame.ETLFrameWriteInterceptor;

import java.util.ArrayList;
import java.util.List;

public class OrderedETLFrameWriteInterceptor implements ETLFrameWriteInterceptor {

	private final List<Runnable> preFunctions = new ArrayList<>();
	private final List<Runnable> postFunctions = new ArrayList<>();

	/**
	 * 添加写数据前执行的方法
	 *
	 * @param function 执行方法
	 */
	@Override
	public void addPreFunction(Runnable function) {
		this.preFunctions.add(function);
	}

	/**
	 * 添加写数据后执行的方法
	 *
	 * @param function 执行方法
	 */
	@Override
	public void addPostFunction(Runnable function) {
		this.postFunctions.add(function);
	}

	/**
	 * 获取写数据前的方法列表
	 *
	 * @return 列表
	 */
	@Override
	public List<Runnable> getPreFunctions() {
		// Returns the field itself rather than a copy, so a caller's changes to the list show up
		// here.
		return this.preFunctions;
	}

	/**
	 * 获取写数据后的方法列表
	 *
	 * @return 列表
	 */
	@Override
	public List<Runnable> getPostFunctions() {
		return this.postFunctions;
	}
}
