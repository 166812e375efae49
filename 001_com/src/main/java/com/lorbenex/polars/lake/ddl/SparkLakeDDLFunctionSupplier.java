/*
 * Moves Block data into and out of Iceberg tables through the Spark session held for the object's
 * lifetime.
 */
package com.lorbenex.polars.lake.ddl;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.lake.utils.SparkData2BlockConverter;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spark.util.DataFrameProvider;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.utils.Constants;

import java.util.Iterator;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.catalyst.analysis.NoSuchTableException;

public class SparkLakeDDLFunctionSupplier implements LakeDDLFunctionSupplier {

    private final SparkSession session;

    public SparkLakeDDLFunctionSupplier(SparkSession session) {
        this.session = session;
    }

    @Override
    public void write(TableIdentifier tableId, Block data) throws NoSuchTableException {
        // The Block's rows and its meta-derived schema form a DataFrame, and the V2 writer's
        // append adds them to an existing table, raising NoSuchTableException when the name does
        // not resolve.
        Dataset<Row> rowDataset = session.createDataFrame(DataFrameProvider.createRowListFromBlock(data), TypeUtil.covert2Schema(data.getBlockMeta()));
        rowDataset.writeTo(tableId.toString()).append();
    }

    @Override
    public Iterator<Block> read(TableIdentifier tableId) {
        Dataset<Row> data = session.read().format("iceberg").load(tableId.toString());
        // toLocalIterator brings results to the driver one partition at a time instead of
        // collecting the whole table at once.
        Iterator<Row> iterator = data.toLocalIterator();

        // Rows are regrouped into Blocks of Constants.BLOCK_ROW_SIZE rows, converted with the
        // schema of the loaded Dataset.
        return SparkData2BlockConverter.generateDataIterator(iterator,
                SparkData2BlockConverter.generateRowArrayBlockConvertor(data.logicalPlan().schema()),
                Constants.BLOCK_ROW_SIZE);
    }

    @Override
    public Iterator<Block> readByExpressions(TableIdentifier tableId, RowExpression expression) {
        throw new UnsupportedOperationException("Not support current, if need, please use sql");
    }
}
