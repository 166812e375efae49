/*
 * Contract for table-level operations on lake tables: creating with columns, partition terms and
 * properties, dropping, renaming and changing metadata.
 */
package com.lorbenex.polars.lake.dml;

import com.lorbenex.polars.lake.dml.partition.PartitionField;
import com.lorbenex.polars.lake.table.TableChangeItem;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Variable;

import java.util.Properties;

public interface LakeDMLFunctionSupplier {

    void createTable(TableIdentifier table, Variable[] variables, PartitionField[] partitionFields, Properties properties);

    /**
     * The short form drops with purge set to true, so callers who leave the flag out get the
     * purging drop.
     */
    default void dropTable(TableIdentifier table) {
        dropTable(table, true);
    }

    void dropTable(TableIdentifier table, boolean isPurge);

    void alterTableMeta(TableIdentifier table, TableChangeItem tableChange);

    void renameTo(TableIdentifier before, TableIdentifier after);
}
