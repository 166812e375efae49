/*
 * Lifecycle contract for a named, closeable component that is started with a context, reports
 * whether it is available and lists its resources.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.io.Resource;
import com.lorbenex.polars.report.common.collect.ImmutableCollection;

import java.io.Closeable;

public interface Service extends Closeable {

	String name();


	boolean available();

	/**
	 * 开启服务
	 */
	void start(ServiceContext serviceContext);

	ImmutableCollection<Resource> getResources();

}
