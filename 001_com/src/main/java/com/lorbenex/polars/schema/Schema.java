/*
 * Contract for a schema, the level that groups tables within the data warehouse. It exposes
 * lifecycle calls that take the owning SpaceCenter, table and metadata managers, DDL and DML entry
 * points, and storage services. Implementations are built by a SchemaCreator, and init is called
 * after construction. Defaults cover the optional features: metadata support is off, gc is on, and
 * the GC recorders and import/export throw UnsupportedOperationException.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.gc.DictionaryGCRecorder;
import com.lorbenex.polars.core.gc.TableGCBlockRecorder;
import com.lorbenex.polars.core.gc.index.IndexGCRecorder;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;

import java.io.Closeable;

/**
 * 数据仓库 -> schema(视图) -> 表
 * 数据库管理的数据以视图形式组织
 */
public interface Schema extends Closeable,SunImport,SunExport {

	SchemaResource getSchemaResource();

	/**
	 * Delegates to the resource's space path system; no separate state is kept.
	 */
	default SchemaXPathSystem getSchemaPathSystem(){
		return getSchemaResource().getSpacePathSystem();
	}

	SchemaIdentity getSchemaIdentity();

	SchemaStatus getSchemaState();

	/**
	 * 在构造之后初始化
	 */
	void init(SpaceCenter tableSpace);

	void start(SpaceCenter tableSpace);

	void load(SpaceCenter tableSpace);

	void unload(SpaceCenter tableSpace);

	void drop(SpaceCenter space);

	SchemaTypeIdentity getSchemaType();



	/**
	 * 用于管理schema下面的表
	 */
	SchemaTableManager getTableManager();

	/**
	 * 用于在当前Schema下面执行DDL
	 */
	DDLSupport getDDL();

	/**
	 * 用于在当前Schema下面执行DML
	 */
	DMLSupport getDML();

	/**
	 * 获取存储服务,可以从table space 继承
	 */
	StorageIOService getStorageService();

	/**
	 * 获取存储管理器(供表管理使用)
	 */
	SpaceStorageManager getSchemaStorage();

	/**
	 *  用于为表创建Storage
	 */
	StorageCreatorManager getStorageCreatorManager();

	/**
	 *  schema的描述
	 */
	SchemaDescription getDescription();

	/**
	 * 创建SchemaTableMetaSource
	 */
	TableMetaSourceManager getTableMetaSourceManager() ;


	/**
	 * Reports false unless an implementation overrides it.
	 */
	default boolean supportedMetadata(){
		return false;
	}

	SnapTableMetadataManager getSnapTableMetadataManager();

	default boolean shouldGc() {
		return true;
	}

	/**
	 * Each GC recorder getter throws unless overridden, and the message names the concrete class
	 * so the unsupported implementation can be identified.
	 */
	default TableGCBlockRecorder getTableGCBlockRecorder(){
		throw new UnsupportedOperationException("Class:" + this.getClass().getSimpleName());
	}

	default DictionaryGCRecorder getDictionaryGCRecorder(){
		throw new UnsupportedOperationException("Class:" + this.getClass().getSimpleName());
	}

	default IndexGCRecorder getIndexGCRecorder() {
		throw new UnsupportedOperationException("Class:" + this.getClass().getSimpleName());
	}

    /**
     * Import and export through the SunImport and SunExport contracts are unsupported unless an
     * implementation overrides these.
     */
    @Override
    default void executeExport(ExportContext context, ParameterManager parameterManager) {
		throw new UnsupportedOperationException();
    }

    @Override
    default void executeImport(ImportContext context, ParameterManager parameterManager) {
		throw new UnsupportedOperationException();
    }
}
