/*
 * Base for database nodes: holds the DBManagerService, registers it with the inherited closer at
 * construction, and can hand every gRPC service of the manager's components to a server builder.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.component.Component;
import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.db.client.DBManagerService;

import io.grpc.ServerBuilder;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DBNode extends BaseCloseable {

	private static final Logger LOGGER = LoggerFactory.getLogger(DBNode.class);
	protected final DBManagerService manager;

	public DBNode(DBManagerService manager) {
		this.manager = manager;
		closer.register(this.manager);
	}

	/**
	 * Walks all components of the manager's component manager and adds each one's gRPC service
	 * definitions, so it must run on the builder before build() is called.
	 */
	public void registerComponentService(ServerBuilder builder) {
		final Collection<Component<?>> components = manager
				.getPolarsCenter()
				.getComponentManager()
				.getComponents();
		components.forEach(component -> {
			List<GrpcService> grpcServices = component.getGrpcServices();
			grpcServices.forEach(service -> builder.addService(service.getServiceDefinition()));
		});
	}

	public DBManagerService getManager() {
		return manager;
	}

}
