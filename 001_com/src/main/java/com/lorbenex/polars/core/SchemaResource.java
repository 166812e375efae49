/*
 * Holder that bundles a schema's metadata store, path system, virtual file system and block
 * storage so they travel together; it only stores and returns them. The deprecated factory builds
 * the virtual file system from the store and path system and leaves block storage null. Holders
 * made that way therefore return null from getUnitedBlockStorage. wrapSchemaMetaResource narrows
 * the bundle to the nested holder that keeps only the store and paths.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

public class SchemaResource {
	private final MetaStore metaStore;
	private final SchemaXPathSystem pathSystem;
	private final VirtualFileSystem virtualFileSystem;
	private final UnitedBlockStorage unitedBlockStorage;

	public SchemaResource(MetaStore metaStore, SchemaXPathSystem pathSystem, VirtualFileSystem virtualFileSystem, UnitedBlockStorage unitedBlockStorage) {
		this.metaStore = metaStore;
		this.pathSystem = pathSystem;
		this.virtualFileSystem = virtualFileSystem;
		this.unitedBlockStorage = unitedBlockStorage;
	}


	public static SchemaResource create(MetaStore metaStore, SchemaXPathSystem spacePathSystem, VirtualFileSystem virtualFileSystem, UnitedBlockStorage unitedBlockStorage) {
		return new SchemaResource(metaStore, spacePathSystem, virtualFileSystem, unitedBlockStorage);
	}

	@Deprecated
	public static SchemaResource create(MetaStore metaStore, SpacePathSystem spacePathSystem) {
		// A SpacePathSystem is passed where a SchemaXPathSystem is required, so it must be
		// assignable to that interface.
		return new SchemaResource(metaStore, spacePathSystem, VirtualFileSystem.makeSureSingleVFS(metaStore, spacePathSystem), null);
	}


	public MetaStore getMetaStore() {
		return metaStore;
	}

	public SchemaXPathSystem getSpacePathSystem() {
		return pathSystem;
	}

	public VirtualFileSystem getVirtualFileSystem() {
		return virtualFileSystem;
	}

	public UnitedBlockStorage getUnitedBlockStorage() {
		return unitedBlockStorage;
	}

	public SchemaMetaResource wrapSchemaMetaResource() {
		return SchemaMetaResource.create(metaStore, pathSystem);
	}


	/**
	 * For code that needs only metadata access: the store and path system without the file system
	 * or block storage; the protected constructor leaves room for subclasses while others go
	 * through create.
	 */
	public static class SchemaMetaResource {
		private final MetaStore metaStore;
		private final SchemaXPathSystem pathSystem;

		protected SchemaMetaResource(MetaStore metaStore, SchemaXPathSystem pathSystem) {
			this.metaStore = metaStore;
			this.pathSystem = pathSystem;
		}

		public static SchemaMetaResource create(MetaStore metaStore, SchemaXPathSystem pathSystem) {
			return new SchemaMetaResource(metaStore, pathSystem);
		}

		public MetaStore getMetaStore() {
			return metaStore;
		}

		public SchemaXPathSystem getSpacePathSystem() {
			return pathSystem;
		}
	}
}
