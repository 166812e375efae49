/*
 * Declares the table operations on the data lake: create, drop, alter metadata, run SQL, compact,
 * write blocks, and read blocks either whole or by a row expression.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.lake.dml.partition.PartitionField;
import com.lorbenex.polars.lake.sql.SqlExecutionResult;
import com.lorbenex.polars.lake.table.TableChangeItem;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Variable;

import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.apache.spark.sql.catalyst.analysis.NoSuchTableException;

public interface LakeFunctionLayer {

    void createTable(TableIdentifier tableIdentifier, Variable[] fields, PartitionField[] partitionFields, Properties properties);

    /**
     * Dropping without an explicit flag passes true for isPurge.
     */
    default void dropTable(TableIdentifier tableIdentifier) {
        this.dropTable(tableIdentifier, true);
    }

    void dropTable(TableIdentifier tableIdentifier, boolean isPurge);

    void alterTableMeta(TableIdentifier tableIdentifier, TableChangeItem tableChange);

    SqlExecutionResult executeSql(String sql);

    CompletableFuture<Boolean> compact(TableIdentifier tableIdentifier);

    /**
     * Declares Spark's checked NoSuchTableException, so every caller of write must handle or
     * rethrow it when the target table is absent.
     */
    void write(TableIdentifier tableIdentifier, Block data) throws NoSuchTableException;

    Iterator<Block> read(TableIdentifier tableIdentifier);

    /**
     * Like read, the result is an iterator of blocks, so callers pull data incrementally rather
     * than receiving it all at once.
     */
    Iterator<Block> readByExpressions(TableIdentifier tableIdentifier, RowExpression rowExpression);

}
