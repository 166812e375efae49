/*
 * Base for statements scoped to a schema within a table space; the schema name must be non-null at
 * construction and cannot change afterwards.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.report.common.base.Preconditions;

/**
 * Statement defined in a schema
 *
 */
public abstract class SchemaStatement extends Statement {

  private final String schemaName;

  public SchemaStatement(String tableSpace, String schemaName) {
    super(tableSpace);
    this.schemaName = Preconditions.checkNotNull(schemaName);
  }

  public String getSchemaName() {
    return schemaName;
  }
}
