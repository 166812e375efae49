/*
 * Empty marker interface for PostgreSQL-family partition configs; it declares no methods.
 */
package com.fr.dp.datasource.dialect.pg.partition;

public interface IPostgresSeriesPartitionConfig {
}
