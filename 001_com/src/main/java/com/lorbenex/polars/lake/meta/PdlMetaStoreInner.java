/*
 * Contract for metadata operations on databases, schemas and tables, where every call takes the
 * MetaContext it runs in. Databases and schemas are found by name. Tables are found either by a
 * TableIdentifier or by a schema name with a table name. Lookups return Optional, so a missing
 * entry comes back empty rather than as an error.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.RecordAlreadyExistsException;
import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.List;
import java.util.Optional;

public interface PdlMetaStoreInner {

  boolean isDatabaseExist(MetaContext context, String databaseName);

  /**
   * Declares RecordAlreadyExistsException for a database that is already stored.
   */
  void createDatabase(MetaContext context, Database database) throws RecordAlreadyExistsException;

  boolean dropDatabaseByName(MetaContext context, String databaseName);

  boolean updateDatabase(MetaContext context, Database database);

  boolean renameDatabase(MetaContext context, String oldDatabaseName, String newDatabaseName);

  List<String> getDatabaseSchemaNames(MetaContext context, String databaseName);

  List<Schema> getDatabaseSchemas(MetaContext context, String databaseName);

  Optional<Database> getDatabase(MetaContext context, String databaseName);

  boolean isSchemaExist(MetaContext context, String databaseName, String schemaName);

  /**
   * Declares no checked exception, unlike createDatabase.
   */
  void createSchema(MetaContext context, String databaseName, Schema schema);

  boolean dropSchema(MetaContext context, String databaseName, String schemaName);

  boolean updateSchema(MetaContext context, String databaseName, Schema schema);

  boolean renameSchema(MetaContext context, String databaseName, String oldSchemaName, String newSchemaName);

  List<String> getAllTableNames(MetaContext context, String databaseName, String schemaName);

  List<Table> getAllTables(MetaContext context, String databaseName, String schemaName);

  Optional<Schema> getSchema(MetaContext context, String databaseName, String schemaName);

  boolean isTableExist(MetaContext context, TableIdentifier tableIdentifier);

  /**
   * Takes a schema name and a table name but no database name, unlike createSchema.
   */
  void createTable(MetaContext context, String schemaName, String tableName, Table table);

  Optional<Table> getTableByName(MetaContext context, TableIdentifier tableIdentifier);

  boolean dropTable(MetaContext context, TableIdentifier tableIdentifier);

  /**
   * oldTableName picks the stored table, and newTable supplies its replacement contents.
   */
  boolean updateTable(MetaContext context, String schemaName, String oldTableName, Table newTable);

  boolean renameTable(MetaContext context, TableIdentifier oldTableIdentifier, TableIdentifier newTableIdentifier);
}
