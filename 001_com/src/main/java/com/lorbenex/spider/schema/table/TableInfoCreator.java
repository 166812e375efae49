/*
 * Contract for building an optional table gallery from a schema name and a table name.
 */
package com.lorbenex.spider.schema.table;

import com.lorbenex.polars.core.TableGallery;

import java.util.Optional;

public interface TableInfoCreator {
    Optional<TableGallery> create(String schemaName, String tableName);
}
