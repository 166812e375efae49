/*
 * Collects Spark rows into per-column builders for one block so that a run of rows sharing the
 * same sort key values never splits across blocks. The sort key comes from the table's stored
 * metadata and is turned into column indexes. When the block has reached its row limit and a row
 * with a new key arrives, that row is copied aside and isFull turns true. Once the builders are
 * cleared, the next put or isEmpty call starts the fresh block with that row.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.block.planner.FieldLayout;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortKeyEncoding;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.ByteArrayInputStream;
import java.util.Optional;

import org.apache.spark.sql.catalyst.InternalRow;

public class SortKeyBasicAccumulation extends BasicAccumulation {
    /**
     * Column indexes of the sort key columns, in sort key order, found by name in the table
     * fields.
     */
    private final int[] sortKeys;
    /**
     * Either the first row of the current key run, used for comparison, or a row set aside for the
     * next block. It is always a copy, since the caller's InternalRow may be reused.
     */
    private InternalRow preRow = null;
    private boolean canFull = false;

    /**
     * Any failure while decoding the metadata or finding a column by name is rethrown unchecked,
     * so construction fails.
     */
    private SortKeyBasicAccumulation(SnapTable table, PrimaryContext context, PolarsOptions options, byte[] meta) {
        super(table, context, options);
        ByteArrayInputStream input = new ByteArrayInputStream(meta);
        try {
            SortKey sortKey = SortKeyEncoding.deserialize(input);
            this.sortKeys = new int[sortKey.getOrders().size()];
            FieldLayout layout = new FieldLayout(fields);
            for (int i = 0; i < sortKey.getOrders().size(); i++) {
                this.sortKeys[i] = layout.getChannel(sortKey.getOrders().get(i).getName());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static BasicAccumulation create(SnapTable table, PrimaryContext context, PolarsOptions options) {
        SnapTableMetadataManager metadataManager = context.getTxn().getSnapTableMetadataManager();
        Optional<SnapTableMetadata> metadata = metadataManager.getTableBaseMeta(SnapTableIdentity.create(table));
        if (!metadata.isPresent()) {
            return new BasicAccumulation(table, context, options);
        }
        Optional<byte[]> metas = metadata.get().getTableAttrBytes(Metadata.MetaKey.SORT_KEY);
        if (!metas.isPresent()) {
            return new BasicAccumulation(table, context, options);
        } else {
            return new SortKeyBasicAccumulation(table, context, options, metas.get());
        }
    }

    @Override
    public void put(InternalRow row) {
        put(row, false);
    }

    private void put(InternalRow row, boolean empty) {
        // Runs at the start of each block: a row set aside by the previous block is written first
        // and counted, then preRow is cleared.
        if (builders == null) {
            builders = new DataColumnBuilder[types.length];
            canFull = false;
            for (int i = 0; i < types.length; i++) {
                if (FieldTypes.isLowCard(types[i]) && fields != null) {
                    builders[i] = DataColumnCreator.create(fields.get(i));
                } else {
                    builders[i] = DataColumnCreator.create(types[i].getDataType());
                }
                if (preRow != null) {
                    fillers[i].fillTo(preRow, i, builders[i]);
                }
            }
            createAccBuilders();
            if (preRow != null) {
                for (int i = 0; i < this.accBuilders.length; i++) {
                    accessoryInnerColumnsfillers[i].fillTo(preRow, i, accBuilders[i]);
                }
                size++;
            }
            preRow = null;
        }
        if (empty) {
            return;
        }
        // A null preRow, as at the start of a block, counts as no key change.
        boolean diff = false;
        if (preRow != null) {
            for (int i = 0; i < sortKeys.length; i++) {
                diff = diff || !fillers[sortKeys[i]].equal(preRow, row, sortKeys[i]);
            }
        }
        // The limit is checked only on a key change, so a long run can grow a block past
        // maxBlockRowSize: with a limit of 3 and keys A,A,A,A,B, the fourth A is still added (size
        // 4) and B is set aside.
        if (size >= maxBlockRowSize && diff) {
            canFull = true;
            preRow = row.copy();
            return;
        }
        for (int i = 0; i < this.builders.length; i++) {
            fillers[i].fillTo(row, i, builders[i]);
        }
        for (int i = 0; i < this.accBuilders.length; i++) {
            accessoryInnerColumnsfillers[i].fillTo(row, i, accBuilders[i]);
        }
        size++;
        // preRow moves only when the key changes, so it stays on the first row of the current run.
        if (diff || preRow == null) {
            preRow = row.copy();
        }
    }

    @Override
    public boolean isFull() {
        return canFull;
    }

    /**
     * If a row is waiting and the builders were cleared, this writes it into new builders so the
     * last row is not lost; with builders present it only checks size.
     */
    @Override
    public boolean isEmpty() {
        if (preRow != null) {
            put(preRow, true);
        }
        return size == 0;
    }
}
