/*
 * Metadata operations on databases, schemas and tables that take no MetaContext. The
 * implementation built by PdlMetaStoreProducer holds an FDBDriver, which it can use to supply the
 * context.
 */
package com.lorbenex.polars.lake.meta;

import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.List;
import java.util.Optional;

import org.apache.iceberg.exceptions.AlreadyExistsException;

public interface PdlMetaStoreWrapper {

  boolean isDatabaseExist(String databaseName);

  /**
   * AlreadyExistsException is Iceberg's unchecked exception. It is declared here so callers can
   * see it.
   */
  void createDatabase(Database database) throws AlreadyExistsException;

  /**
   * Builds the database from its name alone. PdlMetaStoreProducer uses it to create default_db.
   */
  void createDatabase(String databaseName);

  boolean dropDatabaseByName(String databaseName);

  boolean renameDatabase(String oldDatabaseName, String newDatabaseName);

  List<String> getSchemaNames(String databaseName);

  Optional<Database> loadDatabase(String databaseName);

  List<Schema> getSchemas(String databaseName);

  boolean isSchemaExist(String databaseName, String schemaName);

  void createSchema(String databaseName, Schema schema);

  boolean dropSchema(String databaseName, String schemaName);

  boolean renameSchema(String databaseName, String oldSchemaName, String newSchemaName);

  /**
   * The schema's own name inside newSchema picks which stored schema is replaced.
   */
  boolean alterSchema(String databaseName, Schema newSchema);


  List<String> getTableNamesBySchema(String databaseName, String schemaName);

  List<Table> getTablesBySchema(String databaseName, String schemaName);

  Optional<Schema> loadSchema(String databaseName, String schemaName);


  boolean isTableExist(TableIdentifier tableIdentifier);

  void createTable(String databaseName, String schemaName, Table table);

  boolean dropTable(TableIdentifier tableIdentifier);

  boolean renameTable(TableIdentifier oldTableIdentifier, TableIdentifier newTableIdentifier);

  Optional<Table> loadTable(TableIdentifier tableIdentifier);

  /**
   * As with alterSchema, the table's own contents pick the entry to replace within the named
   * schema.
   */
  boolean alterTable(String databaseName, String schemaName, Table table);
}
