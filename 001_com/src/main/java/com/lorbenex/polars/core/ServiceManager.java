/*
 * Creates services lazily by name from registered suppliers. The first get for a name runs its
 * supplier, registers the result for closing, starts it and caches it, and later calls return the
 * cached instance. close forgets the cached services and closes everything registered, including
 * closeables added through registerClose.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务管理器
 */
public class ServiceManager implements Closeable {
	private static final Logger LOGGER = LoggerFactory.getLogger(ServiceManager.class);

	public static ServiceManager INSTANCE;
	private final Map<String, Service> serviceMap = new ConcurrentHashMap<>();
	private final Map<String, Supplier<Service>> creator = new ConcurrentHashMap<>();
	private final Closer closer = Closer.create();
	private final ServiceContext serviceContext;


	public ServiceManager(ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	public Service get(String name) {
		// computeIfAbsent runs this at most once per name; an unregistered name makes creator.get
		// return null and throws NullPointerException, and if start throws nothing is cached but
		// the service stays registered with the closer.
		return serviceMap.computeIfAbsent(name, key -> {
			// register returns the service, so every created service is also closed by close().
			Service service = closer.register(creator.get(key).get());
			service.start(serviceContext);
			return service;
		});
	}

	public void register(String name, Supplier<Service> serviceCreator) {
		creator.put(name, serviceCreator);
	}

	public void registerClose(Closeable closeable) {
		closer.register(closeable);
	}

	@Override
	public void close() throws IOException {
		serviceMap.clear();
		closer.close();
	}
}
