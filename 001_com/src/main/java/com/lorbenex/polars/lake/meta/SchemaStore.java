/*
 * Store of the schema records of one database, one level below RootStore. Each schema found or
 * created comes back as a TableStore for that schema. getDatabase and getKeySpacePath expose the
 * owning database and where its records live. The lookup, delete and update calls take the
 * MetaContext that each operation runs in.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

public interface SchemaStore {

  Database getDatabase();
  KeySpacePath getKeySpacePath();
  void init(MetaContext metaContext);

  long getSize(MetaContext metaContext);

  Optional<TableStore> getSchemaByName(MetaContext metaContext, String schemaName);

  boolean isSchemaExist(MetaContext metaContext, String schemaName);

  Optional<TableStore> getSchemaById(MetaContext metaContext, String schemaId);

  TableStore createSchema(MetaContext metaContext, Schema schema);

  boolean deleteSchema(MetaContext metaContext, String schemaName);

  /**
   * Returns a closeable iterator, which the caller must close to release the scan.
   */
  CloseableIterator<TableStore> getAllSchema(MetaContext metaContext);

  void deleteAllSchema(MetaContext metaContext);

  boolean update(MetaContext metaContext, Schema sch);
}
