/*
 * Contract for deriving one column metadata entry per column.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;

public interface ColumnTypeResolver {
    List<DialectMetaColumn> resolveColumns();
}
