package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.etl.DataSource;

/**
 * A data source that reads a table of this engine at one version.
 */
public interface PolarsTableSource extends DataSource {

    String tableSpace();

    String schemaName();

    String tableName();

    String tableUuid();

    long version();
}
