/*
 * Contract for moving data in and out of a lake table named by a TableIdentifier: write adds a
 * Block, while read and readByExpressions hand back Blocks through an iterator.
 */
package com.lorbenex.polars.lake.ddl;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;

import java.util.Iterator;

import org.apache.spark.sql.catalyst.analysis.NoSuchTableException;

public interface LakeDDLFunctionSupplier {

    void write(TableIdentifier tableId, Block data) throws NoSuchTableException;

    Iterator<Block> read(TableIdentifier tableId);

    Iterator<Block> readByExpressions(TableIdentifier tableId, RowExpression expression);
}
