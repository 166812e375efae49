/*
 * Counts a table's rows without reading their values. It wraps a TableScanOperator that scans only
 * the first origin column with only_row_size set to "true". Each inner block becomes a block with
 * no columns that carries just its row count, and closing this operator closes the inner scan.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableRowScanOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableRowScanOperator.class);
    public static String IS_ONLY_READ_ROW_SIZE_KEY = "only_row_size";

    private SnapTable snapTable;
    private TableScanOperator inner;
    /**
     * This closer hides the inherited one; the inner scan is registered here.
     */
    private Closer closer = Closer.create();
    private Block current;

    public TableRowScanOperator(String schemaName, SnapTable snapTable) {
        super(null);
        this.snapTable = Preconditions.checkNotNull(snapTable);
        HashMap<String, String> properties = new HashMap();
        properties.put(IS_ONLY_READ_ROW_SIZE_KEY, "true");
        // Needs the table to have at least one origin column; only the first is scanned.
        this.inner = new TableScanOperator(schemaName, snapTable, new Column[]{this.snapTable.originColumns[0]}, null, null,  properties);
        this.closer.register(this.inner);
    }

    public TableRowScanOperator(String schemaName, SnapTable snapTable, Map<String, String> properties) {
        super(null);
        // Writes into the caller's map, so the map must be mutable, and the caller sees the added
        // entry.
        properties.put(IS_ONLY_READ_ROW_SIZE_KEY, "true");
        this.snapTable = Preconditions.checkNotNull(snapTable);
        this.inner = new TableScanOperator(schemaName, snapTable, new Column[]{snapTable.originColumns[0]}, null, null, properties);
        this.closer.register(this.inner);
    }

    public TableRowScanOperator(String schema, SnapTable snapTable, DataSourceExpression expression) {
        super(null);
        this.snapTable = Preconditions.checkNotNull(snapTable);
        HashMap<String, String> properties = new HashMap();
        properties.put(IS_ONLY_READ_ROW_SIZE_KEY, "true");
        this.inner = new TableScanOperator(schema, snapTable, new Column[]{snapTable.originColumns[0]}, null, null, properties, expression);
        this.closer.register(this.inner);
    }

    public void open(Context context) {
        this.inner.open(context);
    }

    public boolean nextBlock(Context context) {
        if (this.inner.nextBlock(context)) {
            // Only the row count is kept. For example, an inner block of 1024 rows becomes a
            // SimpleBlock of 1024 rows with empty type, name and column arrays.
            this.current = new SimpleBlock(((Block)((Optional)this.inner.getCurrentBlock(context).get()).get()).getRowSize(), new FieldType[0], new String[0], new DataColumn[0]);
            return true;
        } else {
            this.current = null;
            return false;
        }
    }

    /**
     * The supplier reads current when it is called, not when it is created. After the source ends,
     * it gives an empty Optional.
     */
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return () -> {
            return Optional.ofNullable(this.current);
        };
    }

    /**
     * Closes only this class's own closer, which holds the inner scan; super.close() is not
     * called.
     */
    public void close() throws IOException {
        this.closer.close();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Empty names and types, matching the blocks without columns that nextBlock produces.
        return Optional.of(BlockMetaUtils.create(new String[0], new FieldType[0]));
    }

}
