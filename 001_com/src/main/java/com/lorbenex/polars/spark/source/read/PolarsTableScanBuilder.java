/*
 * Spark's DataSource V2 read path for this connector. The builder tracks the pruned schema, and
 * build() copies the options with that schema. The resulting scan then picks a batch by table
 * kind. For normal tables the batch plans one partition and a factory that supports only columnar
 * reads. Each reader resolves the table from the transaction in the options' context and maps the
 * requested field names to table columns. It then pulls blocks from a TableScanOperator that it
 * opens on the first next(), wrapping each block as a ColumnarBatch of PolarsColumnVector instead
 * of converting it row by row.
 */
package com.lorbenex.polars.spark.source.read;

import com.lorbenex.polars.block.operator.TableScanOperator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Block;

import java.io.IOException;
import java.io.Serializable;
import java.util.Optional;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.read.Batch;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReader;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;
import org.apache.spark.sql.connector.read.Scan;
import org.apache.spark.sql.connector.read.ScanBuilder;
import org.apache.spark.sql.connector.read.SupportsPushDownRequiredColumns;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.vectorized.ColumnVector;
import org.apache.spark.sql.vectorized.ColumnarBatch;

/**
 * Scans a table of the options, reading only the columns Spark asks for. Aurora tables are read
 * through {@link PolarsAuroraBatch}; other tables are read in the transaction of the task's
 * context, found by the TaskName option.
 */
public class PolarsTableScanBuilder implements ScanBuilder, SupportsPushDownRequiredColumns {

    /**
     * Kept as passed in; build() never writes to it, only to a clone.
     */
    private final PolarsOptions options;
    /**
     * Starts as the options' schema and is replaced by pruneColumns; build() uses whatever is here
     * when it runs.
     */
    private StructType schema;

    public PolarsTableScanBuilder(PolarsOptions options) {
        this.options = options;
        this.schema = options.getSchema();
    }

    @Override
    public void pruneColumns(StructType requiredSchema) {
        // Spark calls this before build(); if it is not called, the full schema from the options
        // is scanned.
        this.schema = requiredSchema;
    }

    @Override
    public Scan build() {
        // The clone leaves the builder's options unchanged, so the pruned schema lands only in
        // this scan's copy; the reader later takes its column list from that copy through
        // getSchema().
        PolarsOptions scanOptions = options.clone();
        scanOptions.putSchema(schema);
        return new TableScan(scanOptions, schema);
    }

    /**
     * readSchema returns the same pruned schema that was written into its options, so the columns
     * Spark expects and the columns the reader asks for come from one StructType.
     */
    private static class TableScan implements Scan {
        private final PolarsOptions options;
        private final StructType schema;

        TableScan(PolarsOptions options, StructType schema) {
            this.options = options;
            this.schema = schema;
        }

        @Override
        public StructType readSchema() {
            return schema;
        }

        @Override
        public Batch toBatch() {
            // Aurora is tested first, so options that report both kinds go to the Aurora batch;
            // options that report neither throw.
            if (options.isAurora()) {
                return new PolarsAuroraBatch(options);
            }
            if (options.isNormal()) {
                return new TableBatch(options);
            }
            throw new UnsupportedOperationException("query table can't be read");
        }
    }

    private static class TableBatch implements Batch, Serializable {
        private final PolarsOptions options;

        TableBatch(PolarsOptions options) {
            this.options = options;
        }

        @Override
        public InputPartition[] planInputPartitions() {
            // one partition, so one reader scans the whole table
            return new InputPartition[]{new InputPartition() {
                @Override
                public String[] preferredLocations() {
                    // An empty array gives Spark no locality hint for the single partition.
                    return new String[0];
                }
            }};
        }

        @Override
        public PartitionReaderFactory createReaderFactory() {
            return new TableReaderFactory(options);
        }
    }

    /**
     * Only the columnar reader is implemented: supportColumnarReads returns true for every
     * partition so Spark uses createColumnarReader, and createReader throws if called.
     */
    private static class TableReaderFactory implements PartitionReaderFactory {
        private final PolarsOptions options;

        TableReaderFactory(PolarsOptions options) {
            this.options = options;
        }

        @Override
        public boolean supportColumnarReads(InputPartition partition) {
            return true;
        }

        @Override
        public PartitionReader<ColumnarBatch> createColumnarReader(InputPartition partition) {
            // The partition carries no data, so every reader is built from the same options.
            return new TableBatchReader(options);
        }

        @Override
        public PartitionReader<InternalRow> createReader(InputPartition partition) {
            throw new UnsupportedOperationException();
        }
    }

    private static class TableBatchReader implements PartitionReader<ColumnarBatch> {
        private final Context context;
        private final TableScanOperator iterator;
        /**
         * The operator is opened on the first next() rather than in the constructor, so
         * constructing a reader only resolves the table and its columns.
         */
        private boolean isOpened = false;
        /**
         * The batch last produced by next(); null before the first call and after the end.
         */
        private ColumnarBatch current = null;

        TableBatchReader(PolarsOptions options) {
            this.context = options.getContext();
            // The transaction comes from the options' context, and the latest snapshot of the
            // table visible to it is the one read.
            Transaction txn = context.getTxn();
            TableIdentifier identifier = TableIdentifier.create(options.getTableSpace(), options.getSchemaName(), options.getTableName());
            Optional<SnapTable> opTable = txn.getLatestTableByTableName(identifier);
            // An absent table fails construction with TableDoesNotExistException instead of
            // yielding an empty scan.
            if (!opTable.isPresent()) {
                throw new TableDoesNotExistException("Table:[" + txn.getTableSpaceName() + "." + options.getTableName() + "]");
            }
            SnapTable table = opTable.get();
            // Columns are passed in the order of the pruned schema's fields, not the table's; e.g.
            // schema (b, a) over a table with columns a, b, c gives [b, a].
            String[] colNames = options.getSchema().fieldNames();
            Column[] columns = new Column[colNames.length];
            for (int i = 0; i < colNames.length; i++) {
                columns[i] = table.columnsByName.get(colNames[i]);
                // Lookup is by exact name in columnsByName; a requested field the table lacks
                // fails with RuntimeException.
                if (columns[i] == null) {
                    throw new RuntimeException("table " + table.name + " can't find field: " + colNames[i]);
                }
            }
            this.iterator = new TableScanOperator(options.getSchemaName(), table, columns);
        }

        @Override
        public boolean next() throws IOException {
            if (!isOpened) {
                iterator.open(context);
                isOpened = true;
            }
            // When nextBlock is true but the block is absent, the method calls itself to try the
            // next one; isOpened is already set, so the operator is not opened again.
            if (iterator.nextBlock(context)) {
                Optional<Block> block = iterator.getCurrentBlock(context).get();
                if (!block.isPresent()) {
                    return next();
                }
                current = create(block.get());
                return true;
            }
            // Clearing current makes get() return null once the scan is done.
            current = null;
            return false;
        }

        @Override
        public ColumnarBatch get() {
            return current;
        }

        @Override
        public void close() throws IOException {
            // Calls the operator's close whether or not next() ever opened it.
            iterator.close();
        }

        private static ColumnarBatch create(Block block) {
            // Each vector wraps one block column with its type converted by TypeUtil, and the
            // batch's row count is the block's row size; e.g. a block of 3 columns and 1024 rows
            // gives 3 vectors reporting 1024 rows.
            ColumnVector[] vectors = new PolarsColumnVector[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                vectors[i] = new PolarsColumnVector(TypeUtil.transDataType(block.getDataTypes()[i]), block.getDataColumn(i));
            }
            return new ColumnarBatch(vectors, block.getRowSize());
        }
    }
}
