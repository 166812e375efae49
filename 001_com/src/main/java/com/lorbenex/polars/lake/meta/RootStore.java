/*
 * Top-level store of database records. Each database found or created comes back as a SchemaStore
 * bound to it, through which callers reach that database's schemas. PdlMetaStoreProducer calls
 * init once, inside a transaction, before the store is first used.
 */
package com.lorbenex.polars.lake.meta;

import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

public interface RootStore {
  long getSize(MetaContext metaContext);

  void init(MetaContext metaContext);

  Optional<SchemaStore> getDataBaseByName(MetaContext metaContext, String name);

  boolean isDatabaseExist(MetaContext metaContext, String name);

  Optional<SchemaStore> getDatabaseById(MetaContext metaContext, String id);

  SchemaStore createDatabase(MetaContext metaContext, Database db);

  SchemaStore ensureDatabase(MetaContext metaContext, Database db);

  boolean update(MetaContext metaContext, Database database);

  boolean deleteDatabase(MetaContext metaContext, String databaseName);

  /**
   * Returns a closeable iterator, which the caller must close to release the underlying scan.
   */
  CloseableIterator<SchemaStore> getAllDatabase(MetaContext metaContext);

  void deleteAllDatabase(MetaContext metaContext);
}
