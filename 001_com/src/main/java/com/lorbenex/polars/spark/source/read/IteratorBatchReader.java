/*
 * Reads the blocks of a BlockIteratorHandler registered under a key and hands them to Spark as
 * ColumnarBatch objects that hold only the schema's columns. The constructor maps each schema
 * field to a block column position, by name when the handler exposes block metadata and by
 * position otherwise. next opens the handler on its first call, advances one block and wraps the
 * picked columns. close closes the handler and removes its entry from BlockHandlerResourceMap.
 */
package com.lorbenex.polars.spark.source.read;

import com.lorbenex.polars.operator.BlockIteratorHandler;
import com.lorbenex.polars.spark.util.BlockHandlerResourceMap;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.spark.sql.connector.read.PartitionReader;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.vectorized.ColumnVector;
import org.apache.spark.sql.vectorized.ColumnarBatch;

class IteratorBatchReader implements PartitionReader<ColumnarBatch> {
    private final String key;
    private final StructType schema;
    private final BlockIteratorHandler handler;
    /**
     * selectChannels[i] is the block column index that feeds schema field i.
     */
    private final int[] selectChannels;
    private boolean isOpened = false;
    private ColumnarBatch current = null;

    IteratorBatchReader(String key, StructType schema) {
        this.key = key;
        this.schema = schema;
        // Looked up once at construction, so the handler has to be registered under this key
        // before the reader is built.
        this.handler = BlockHandlerResourceMap.get(key);
        this.selectChannels = new int[schema.fieldNames().length];

        if (this.handler.getBlockMeta().isPresent()) {
            BlockMeta meta = this.handler.getBlockMeta().get();
            List<String> list = Arrays.asList(meta.columnNames());
            int index = 0;

            for (String s : schema.fieldNames()) {
                // Matching is exact and case-sensitive through List.indexOf, and the first equal
                // name wins; block columns [a,b,c] with fields [c,a] give selectChannels [2,0].
                int col = list.indexOf(s);
                if (col == -1) {
                    throw new RuntimeException("schema: " + list.toString() + " can't find field: " + s);
                }

                this.selectChannels[index++] = col;
            }
        } else {
            // Without metadata, the first N block columns are taken as the N schema fields, in
            // order.
            for (int i = 0; i < schema.fieldNames().length; i++) {
                this.selectChannels[i] = i;
            }
        }

    }

    @Override
    public boolean next() throws IOException {
        // The handler is opened on the first next() call rather than in the constructor.
        if (!isOpened) {
            isOpened = true;
            handler.open();
        }
        // pick the selected columns of the current block
        if (handler.nextBlock()) {
            // getCurrentBlock returns an Optional whose value is itself an Optional holding the
            // Block; the raw casts unwrap both layers and assume both are present.
            Block block = (Block) ((Optional) handler.getCurrentBlock().get()).get();
            DataColumn[] pick = ArrayUtils.pick(block.getDataColumns(), this.selectChannels);
            // The row count comes from the original block, so the picked columns keep their
            // length.
            current = create(new SimpleBlock(block.getRowSize(), pick));
            return true;
        } else {
            // Clearing current makes get() return null once the handler is exhausted.
            current = null;
            return false;
        }
    }

    @Override
    public ColumnarBatch get() {
        return current;
    }

    @Override
    public void close() throws IOException {
        handler.close();
        // The entry is removed only after the handler has been closed.
        BlockHandlerResourceMap.remove(key);
    }

    private ColumnarBatch create(Block block) {
        // One PolarsColumnVector per block column, with each polars data type translated to its
        // Spark type.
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
