/*
 * Implements LakeFunctionLayer purely by delegation to three collaborators passed in at
 * construction. Table creation, dropping and metadata changes go to the supplier held as lakeDML,
 * block writes and reads go to the one held as lakeDDL, and SQL text goes to the SqlExecutor.
 * compact is not supported. No state is kept beyond these references, so behaviour on missing
 * tables or bad input is whatever the delegates do.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.lake.ddl.LakeDDLFunctionSupplier;
import com.lorbenex.polars.lake.dml.LakeDMLFunctionSupplier;
import com.lorbenex.polars.lake.dml.partition.PartitionField;
import com.lorbenex.polars.lake.sql.SqlExecutionResult;
import com.lorbenex.polars.lake.sql.SqlExecutor;
import com.lorbenex.polars.lake.table.TableChangeItem;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Variable;

import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.apache.spark.sql.catalyst.analysis.NoSuchTableException;

public class SimpleLakeFunctionLayer implements LakeFunctionLayer {
    private LakeDMLFunctionSupplier lakeDML;
    private LakeDDLFunctionSupplier lakeDDL;
    private SqlExecutor sqlExecutor;

    public SimpleLakeFunctionLayer(LakeDMLFunctionSupplier lakeDML, LakeDDLFunctionSupplier lakeDDL, SqlExecutor sqlExecutor) {
        this.lakeDML = lakeDML;
        this.lakeDDL = lakeDDL;
        this.sqlExecutor = sqlExecutor;
    }

    @Override
    public void createTable(TableIdentifier tableIdentifier, Variable[] fields, PartitionField[] partitionFields, Properties properties) {
        lakeDML.createTable(tableIdentifier, fields, partitionFields, properties);
    }

    /**
     * isPurge is forwarded unchanged; the one-argument dropTable default from the interface
     * reaches here with true.
     */
    @Override
    public void dropTable(TableIdentifier tableIdentifier, boolean isPurge) {
        lakeDML.dropTable(tableIdentifier, isPurge);

    }

    @Override
    public void alterTableMeta(TableIdentifier tableIdentifier, TableChangeItem tableChange) {
        lakeDML.alterTableMeta(tableIdentifier, tableChange);

    }

    @Override
    public SqlExecutionResult executeSql(String sql) {
        return sqlExecutor.execute(sql);
    }

    /**
     * Always throws UnsupportedOperationException instead of returning a future, so callers see a
     * synchronous exception rather than a failed future.
     */
    @Override
    public CompletableFuture<Boolean> compact(TableIdentifier tableIdentifier) {
        throw new UnsupportedOperationException();
    }


    /**
     * NoSuchTableException raised by the delegate propagates straight to the caller.
     */
    @Override
    public void write(TableIdentifier tableIdentifier, Block data) throws NoSuchTableException {
        lakeDDL.write(tableIdentifier, data);
    }

    /**
     * The iterator is returned as the delegate produced it, so its laziness and resource handling
     * are the delegate's.
     */
    @Override
    public Iterator<Block> read(TableIdentifier tableIdentifier) {
        return lakeDDL.read(tableIdentifier);
    }

    @Override
    public Iterator<Block> readByExpressions(TableIdentifier tableIdentifier, RowExpression rowExpression) {
        return lakeDDL.readByExpressions(tableIdentifier, rowExpression);
    }


}
