/*
 * Contract for reading and changing the Table records of one schema, each call scoped by a
 * MetaContext. SimpleTableStore implements it by delegating to an item store. Lookups go by name
 * or by id, while delete goes by name only.
 */
package com.lorbenex.polars.lake.meta;

import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

/**
 * The tables of one schema.
 */
public interface TableStore {

  Schema getSchema();

  void init(MetaContext metaContext);

  Optional<Table> getTableByName(MetaContext metaContext, String tableName);

  Optional<Table> getTableById(MetaContext metaContext, String tableId);

  /**
   * Fails if a table with the same id exists.
   */
  void createTable(MetaContext metaContext, Table table);

  /**
   * Takes the table name, not the id.
   */
  boolean deleteTable(MetaContext metaContext, String tableName);

  CloseableIterator<Table> getAllTables(MetaContext metaContext);

  boolean update(MetaContext metaContext, Table table);
}
