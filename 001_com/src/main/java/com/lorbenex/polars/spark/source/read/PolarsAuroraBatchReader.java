/*
 * Reads an Aurora table as Spark ColumnarBatch objects, keeping only the requested columns in the
 * requested order. The constructor resolves each column name to its table position and wraps the
 * table's block reader in a ProjectOperator. next opens that iterator on its first call, with one
 * FakeContext reused for every call, and turns each block into a batch of PolarsColumnVector;
 * close closes the projected iterator.
 */
package com.lorbenex.polars.spark.source.read;

import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.block.operator.project.BlockProjection;
import com.lorbenex.polars.block.operator.project.ProjectOperator;
import com.lorbenex.polars.block.operator.project.SimpleProjection;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.util.FakeContext;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.IOException;
import java.util.Optional;

import org.apache.spark.sql.connector.read.PartitionReader;
import org.apache.spark.sql.vectorized.ColumnVector;
import org.apache.spark.sql.vectorized.ColumnarBatch;

public class PolarsAuroraBatchReader implements PartitionReader<ColumnarBatch> {

    private final BlockIterator<Context> iterator;
    /**
     * The same context instance is passed to open, nextBlock and getCurrentBlock for the reader's
     * whole life.
     */
    private final Context context = new FakeContext();
    private boolean isOpened = false;
    private ColumnarBatch current = null;

    public PolarsAuroraBatchReader(String space, String schemaName, String name, String[] colNames) {
        DBManagerService manager = ManagerHandler.INSTANCE.manager;
        // The lookup uses only the space and table name, and fails at construction when the table
        // does not exist.
        Optional<AuroraTable> opTable = manager.getAurora().getTable(space, name);
        if (!opTable.isPresent()) {
            throw new RuntimeException("表" + space + "." + name + "不存在");
        }
        AuroraTable table = opTable.get();

        // map requested column names to their positions in the table
        int[] cols = new int[colNames.length];
        int index = 0;
        // For each requested name, every table column with an equal, case-sensitive name is
        // recorded in request order; requesting [b,a] from table columns [a,b,c] gives cols [1,0].
        for (String colName : colNames) {
            for (int i = 0; i < table.getDataMeta().size(); i++) {
                if (colName.equals(table.getDataMeta().getName(i))) {
                    cols[index++] = i;
                }
            }
        }

        // index counts the names that matched, so a name with no matching column is caught here;
        // finding 2 of 3 names reports "2!=3".
        if (index != colNames.length) {
            throw new RuntimeException("字段个数不匹配: " + index + "!=" + colNames.length);
        }

        BlockProjection[] projections = new BlockProjection[index];
        for (int i = 0; i < index; i++) {
            // Each projection carries the source column's position and its field type from the
            // data meta.
            projections[i] = new SimpleProjection(cols[i], table.getDataMeta().getFieldType(cols[i]));
        }

        // table.read() supplies the raw block iterator, and the projection over it yields blocks
        // whose columns follow the order of projections.
        this.iterator = new ProjectOperator(table.read(), projections);

    }

    @Override
    public boolean next() throws IOException {
        // The iterator is opened on the first next() call and marked so it is opened only once per
        // reader.
        if (!isOpened) {
            this.iterator.open(context);
            isOpened = true;
        }

        if (iterator.nextBlock(context)) {
            // The current block comes wrapped in two Optionals; the raw casts unwrap both and
            // assume both are present.
            Block block = (Block) ((Optional) iterator.getCurrentBlock(context).get()).get();
            current = create(block);
            return true;
        } else {
            current = null;
            return false;
        }
    }

    @Override
    public ColumnarBatch get() {
        // Returns current, which is null before the first next() and after the last block.
        if (current != null) {
            return current;
        } else {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        this.iterator.close();
    }

    private ColumnarBatch create(Block block) {
        // One PolarsColumnVector per block column, with each polars data type translated to its
        // Spark type, and the batch takes the block's row count.
        ColumnVector[] vectors = new PolarsColumnVector[block.getColumnSize()];

        for (int i = 0; i < block.getColumnSize(); i++) {
            vectors[i] = new PolarsColumnVector(
                    TypeUtil.transDataType(block.getDataTypes()[i]),
                    block.getDataColumn(i)
            );
        }

        return new ColumnarBatch(vectors, block.getRowSize());
    }
}
