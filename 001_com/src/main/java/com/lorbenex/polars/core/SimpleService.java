/*
 * Base for services that start at most once. start is synchronized, returns early when already
 * available, runs the subclass's start0 and marks the service available only if start0 returns. If
 * start0 throws, the closer is closed to release whatever start0 registered, and the exception is
 * rethrown. getResources returns a copy of the resource map's values.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.io.Resource;
import com.lorbenex.polars.report.common.collect.ImmutableCollection;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public abstract class SimpleService implements Service {

	private static final Logger LOGGER = LoggerFactory.getLogger(SimpleService.class);

	protected final String serviceName;
	protected final Closer closer;
	/**
	 * volatile so available() sees the latest state without taking the monitor that start and
	 * close hold.
	 */
	protected volatile boolean available = false;
	protected Map<String, Resource> resourceMap = new ConcurrentHashMap<>();

	public SimpleService(String serviceName) {
		this.serviceName = serviceName;
		this.closer = Closer.create();
	}

	@Override
	public String name() {
		return serviceName;
	}

	@Override
	public boolean available() {
		return available;
	}

	@Override
	public synchronized void start(ServiceContext serviceContext) {
		if (available) {
			return;
		}
		try {
			start0(serviceContext);
			available = true;
		} catch (Exception e) {
			available = false;
			try {
				closer.close();
			} catch (IOException ioException) {
				// A failure while closing replaces the original start0 exception with an
				// IllegalStateException.
				throw new IllegalStateException(ioException);
			}
			throw e;
		}
	}

	@Override
	public synchronized void close() throws IOException {
		available = false;
		closer.close();
	}


	public abstract void start0(ServiceContext serviceContext);

	@Override
	public ImmutableCollection<Resource> getResources() {
		return ImmutableSet.copyOf(resourceMap.values());
	}

}
