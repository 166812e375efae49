package com.lorbenex.polars.sql.expressions;

import com.lorbenex.polars.core.Column;

/**
 * Resolves the column a bound table scan reads at a position.
 */
public interface BindableTableScanColumnNameResolver {

    Column resolveColumnName(int columnReference);
}
