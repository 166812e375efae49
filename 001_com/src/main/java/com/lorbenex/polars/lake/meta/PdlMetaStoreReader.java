/*
 * Read-only lookups of a database, schema or table. Each returns an empty Optional when nothing
 * matches.
 */
package com.lorbenex.polars.lake.meta;

import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Optional;

public interface PdlMetaStoreReader {

  Optional<Database> getDatabase(String name);

  Optional<Schema> getSchema(String schemaId, String schemaName);

  Optional<Table> getTable(TableIdentifier tableIdentifier);
}
