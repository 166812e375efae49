/*
 * Scans a cached table held by Aurora instead of reading an upstream operator. open finds the
 * table for the transaction's table space by schema and name, opens its reader and, when target
 * columns were given, maps each one to a column of the cached data. nextBlock passes straight
 * through to the reader, and getCurrentBlock narrows each block to the mapped columns in target
 * order.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheScanOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(CacheScanOperator.class);
    private final String cacheSchema;
    private final String cacheName;
    private BlockIterator<Context> cacheBlockIterator;
    private Column[] targetColumns = null;
    /**
     * For each target column, the index of the matching cached column; null means all columns pass
     * through as stored.
     */
    private int[] columnIndex = null;

    public CacheScanOperator(String cacheSchema, String cacheName, @Nullable Column[] targetColumns) {
        super((BlockIterator<Context>) null);
        this.cacheSchema = cacheSchema;
        this.cacheName = cacheName;
        this.targetColumns = targetColumns;
    }

    public CacheScanOperator(String cacheSchema, String cacheName) {
        this(cacheSchema, cacheName, null);
    }

    @Override
    protected void registerSourceClose() {

    }

    @Override
    public void open(Context context) {
        Aurora aurora = ((DBManagerServer) context.getStatementExecuteService()).getAurora();
        Optional<AuroraTable> table = aurora.getTable(context.getTxn().getTableSpaceUuid(), cacheSchema, cacheName);
        if (table.isPresent()) {
            AuroraTable auroraTable = table.get();
            cacheBlockIterator = auroraTable.read();
            cacheBlockIterator.open(context);
            // Registered only after the reader has opened, so the operator's closer closes it.
            closer.register(cacheBlockIterator);
            initIndex(auroraTable);
        } else {
            throw new IllegalStateException("Cache table:[" + cacheName + "] in space:[" + cacheSchema + "] not exist");
        }
    }

    private void initIndex(AuroraTable table) {
        if (targetColumns == null) {
            return;
        } else {
            columnIndex = new int[targetColumns.length];
            Arrays.fill(columnIndex, -1);
            BlockMeta dataMeta = table.getDataMeta();
            FieldType[] dataTypes = dataMeta.fieldTypes();
            for (int i = 0; i < targetColumns.length; i++) {
                Column targetColumn = targetColumns[i];
                for (int k = 0; k < dataTypes.length; k++) {
                    // A match needs an equal name and a structurally equal type, after compression
                    // is removed from the cached type; the first such column wins. Example:
                    // targets [b:int, a:string] over cached [a:string, b:int] give columnIndex [1,
                    // 0].
                    if (FieldTypes.dataStructMatch(FieldTypes.ensureUncompress(dataTypes[k]), targetColumn.type) && Objects.equals(targetColumn.name, dataMeta.getName(k))) {
                        columnIndex[i] = k;
                        break;
                    }
                }
                // Any target column left at -1 fails, with both the targets and the cached
                // metadata in the message.
                Preconditions.checkArgument(columnIndex[i] != -1, "Target column:[%s],but cache table:[%s]", Arrays.toString(targetColumns), dataMeta);
            }
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        return cacheBlockIterator.nextBlock(context);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        if (columnIndex == null) {
            return cacheBlockIterator.getCurrentBlock(context);
        } else {
            Supplier<Optional<Block>> currentBlock = cacheBlockIterator.getCurrentBlock(context);
            // The supplier is evaluated here, once per call, so the picked block is built eagerly
            // and returned through a constant supplier. An empty result is passed on as it is.
            Optional<Block> optionalBlock = currentBlock.get();
            if (optionalBlock.isPresent()) {
                Block dataColumns = optionalBlock.get();
                Block result = Utils.BlockUtils.pickColumns(dataColumns, columnIndex);
                return () -> Optional.of(result);
            } else {
                return () -> optionalBlock;
            }
        }
    }

    @Override
    public String getName() {
        return "cache scan operator";
    }
}
