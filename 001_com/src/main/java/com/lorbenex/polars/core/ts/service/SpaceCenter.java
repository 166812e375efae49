/*
 * Declares the contract of a table space service: schema registration, loading and lookup, tables,
 * transactions, statement execution, and access to storage, lock, memory, dictionary, index and
 * cache components. It also includes lifecycle through Service and data movement through SunExport
 * and SunImport. The default methods turn Optional lookups into plain values and throw
 * SchemaNotFoundException when nothing is found.
 */
package com.lorbenex.polars.core.ts.service;

import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SpaceAttributeFastTrack;
import com.lorbenex.polars.core.SystemServicePill;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.service.SchemaManagerService;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;

import java.util.Collection;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

/**
 * Combines the service lifecycle with export and import of table data, so one object handles both
 * schema management and data transfer for a table space.
 */
public interface SpaceCenter extends Service , SunExport, SunImport {

	void start();
	void loadSchema(Schema schema);
	Optional<Schema> getSchema(String schemaName);
	public Schema getDefaultSchema();
	/**
	 * Unwraps getSchema(String). An empty result throws SchemaNotFoundException with the requested
	 * name as its message.
	 */
	default Schema getSchema0(String schemaName) {
		Optional<Schema> schema = getSchema(schemaName);
		if (schema.isPresent()) {
			return schema.get();
		}
		throw new SchemaNotFoundException(schemaName);
	}

	Optional<Schema> getSchema(SchemaIdentity schemaIdentity);

	/**
	 * Same pattern as the name overload, but the exception message is the identity's toString.
	 */
	default Schema getSchema0(SchemaIdentity schemaIdentity) {
		Optional<Schema> schema = getSchema(schemaIdentity);
		if (schema.isPresent()) {
			return schema.get();
		}
		throw new SchemaNotFoundException(schemaIdentity.toString());
	}

	/**
	 * Unwraps getSchemaIdentity. An empty result throws SchemaNotFoundException naming the schema.
	 */
	default SchemaIdentity getSchemaIdentity0(String schemaName) {

		Optional<SchemaIdentity> schemaIdentity = getSchemaIdentity(schemaName);

		if (schemaIdentity.isPresent()) {
			return schemaIdentity.get();
		}
		throw new SchemaNotFoundException(schemaName.toString());
	}

	Optional<SchemaIdentity> getSchemaIdentity(String schemaName);

	Optional<SchemaTypeIdentity> getSchemaType(String typeName);
	/**
	 * Unlike getSchema, this is meant for a schema that is already loaded. Implementations decide
	 * whether an unloaded schema yields empty.
	 */
	Optional<Schema> getLoadedSchema(String schemaName);
	void registerSchema(String schemaName, String uuid, SchemaTypeIdentity schemaType, Properties properties);

	void dropSchema(String schemaName);
	public void unloadSchema(String schemaName);
	Transaction getTxn(long id);
	public String getTableSpaceName();
	public String getTableSpaceUUID();
	public TableSpaceIdentity getTableSpaceIdentity();
	public Optional<Table> getTable(TableIdentifier tableIdentifier);
	Optional<Table> getDefaultSchemaTable(String tableName);

	public SchemaManagerService getSchemaManagerService();

	void setSchemaManagerService(SchemaManagerService schemaManagerService);

	public StorageIOService getStorageService();

	public SpaceStorageManager getSpaceStorageManager();
	public TableMetaSourceManager getDefaultSchemaTableMetaSourceManager();
	public SpaceAttributeFastTrack getAttributeFastTrack();
	public SchemaResource createSchemeResource(SchemaIdentity schemaIdentity);

	/**
	 * Implementations may throw StatementExecutionException. Because this declaration has no
	 * throws clause, that exception type must be unchecked.
	 */
	StatementResult executeStatement(Statement statement, StatementContext context, TxnContext txnContext);
	public SystemServicePill getPill();
	public TableDataLockManager getTableDataLockManager();
	public MemoryTrackingManager getMemTrackingManager();
	public Set<Long> getAliveTransaction();
	public Collection<Transaction> getAliveTransactionObject();
	TableSpaceDictionaryCenter getDictionaryCenter();
	TableSpaceIndexCenter getIndexCenter();

	ResultCacheManager getResultCacheManager();
}
