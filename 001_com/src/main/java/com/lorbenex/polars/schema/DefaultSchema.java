/*
 * Abstract base for schemas that holds the identity, description and resource. It drives lifecycle
 * transitions by forwarding each call to SchemaStatus with the owning table space's identity.
 * Storage services may be passed to the constructor or left null and filled from the SpaceCenter
 * in init. With the short constructor, init must therefore run before getStorageService or
 * getSchemaStorage return anything. close closes the status first and then the shared closer.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DefaultSchema implements Schema {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSchema.class);

	protected final SchemaStatus schemaStatus;

	protected final SchemaIdentity schemaIdentity;

	/**
	 * close() closes this after the status.
	 */
	protected final Closer closer = Closer.create();

	/**
	 * 资源
	 */
	protected final SchemaResource schemaResource;

	protected final SchemaDescription schemaDescription;

	protected SpaceStorageManager spaceStorageManager;

	protected StorageIOService storageIOService;



	public DefaultSchema(SchemaIdentity schemaIdentity,
						 SpaceStorageManager spaceStorageManager,
						 StorageIOService storageIOService,
						 SchemaResource schemaResource,
						 SchemaDescription schemaDescription) {
		this.schemaIdentity = schemaIdentity;
		this.schemaStatus = new SchemaStatus(schemaIdentity);
		this.spaceStorageManager = spaceStorageManager;
		this.storageIOService = storageIOService;
		this.schemaResource = schemaResource;
		this.schemaDescription = schemaDescription;

	}

	/**
	 * Leaves both storage services null; init later takes them from the table space.
	 */
	public DefaultSchema(SchemaIdentity schemaIdentity, SchemaResource schemaResource, SchemaDescription schemaDescription) {
		this(schemaIdentity,null,null,schemaResource,schemaDescription);
	}


	@Override
	public void init(SpaceCenter tableSpace) {
		this.schemaStatus.init(tableSpace.getTableSpaceIdentity());
		// Only null services are replaced, so services given to the full constructor take
		// precedence over the table space's.
		if(storageIOService == null){
			this.storageIOService = tableSpace.getStorageService();
		}
		if(spaceStorageManager == null){
			this.spaceStorageManager = tableSpace.getSpaceStorageManager();
		}
	}

	@Override
	public SchemaResource getSchemaResource() {
		return this.schemaResource;
	}

	@Override
	public void start(SpaceCenter tableSpace) {
		// Guarded by needStart, so start does nothing when the status reports no start is needed.
		if(schemaStatus.needStart()) {
			this.schemaStatus.start(tableSpace.getTableSpaceIdentity());
		}
	}

	@Override
	public void load(SpaceCenter tableSpace) {
		this.schemaStatus.load(tableSpace.getTableSpaceIdentity());
	}

	@Override
	public void unload(SpaceCenter tableSpace) {
		this.schemaStatus.unload(tableSpace.getTableSpaceIdentity());
	}

	@Override
	public void drop(SpaceCenter tableSpace) {
		this.schemaStatus.drop(tableSpace.getTableSpaceIdentity());
	}

	@Override
	public SchemaIdentity getSchemaIdentity() {
		return this.schemaIdentity;
	}

	@Override
	public void close() throws IOException {
		// The status is closed before the closer, so it is already closed even if closing the
		// closer throws.
		this.schemaStatus.close();
		closer.close();
	}

	@Override
	public StorageIOService getStorageService() {
		return this.storageIOService;
	}

	@Override
	public SpaceStorageManager getSchemaStorage() {
		return spaceStorageManager;
	}

	@Override
	public SchemaStatus getSchemaState() {
		return schemaStatus;
	}

	@Override
	public SchemaDescription getDescription() {
		return this.schemaDescription;
	}

	@Override
	public StorageCreatorManager getStorageCreatorManager() {
		// Builds a new manager on each call; its create returns empty for every table, so this
		// base class supplies no per-table storage.
		return new StorageCreatorManager() {
			@Override
			public Optional<Storage> create(SnapTable table) {
				return Optional.empty();
			}
		};
	}
}
