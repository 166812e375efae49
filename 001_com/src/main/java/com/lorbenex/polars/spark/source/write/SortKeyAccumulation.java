/*
 * Accumulates rows like SimpleAccumulation but cuts a block only where the sort key differs from
 * the held row, so a run of equal keys stays in one block. create picks this class when the
 * table's metadata holds sort key bytes, and the constructor resolves each sort key name to a
 * column channel. Once the row limit is reached, the first row with a new key is kept in preRow
 * and isFull turns true. The next put, or isEmpty, seeds the fresh builders with that held row.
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

public class SortKeyAccumulation extends SimpleAccumulation {
    private final int[] sortKeys;
    private InternalRow preRow = null;
    private boolean canFull = false;

    public SortKeyAccumulation(SnapTable table, PrimaryContext context, PolarsOptions options, byte[] meta) {
        super(table, context, options);
        ByteArrayInputStream input = new ByteArrayInputStream(meta);
        try {
            SortKey sortKey = SortKeyEncoding.deserialize(input);
            this.sortKeys = new int[sortKey.getOrders().size()];
            // fields was set by the snapshot constructor, so channels follow the table's output
            // field order.
            FieldLayout layout = new FieldLayout(this.fields);
            for (int i = 0; i < sortKey.getOrders().size(); i++) {
                this.sortKeys[i] = layout.getChannel(sortKey.getOrders().get(i).getName());
            }
        } catch (Exception e) {
            // Any decode or lookup failure surfaces from the constructor as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public static SimpleAccumulation create(SnapTable table, PrimaryContext context, PolarsOptions options) {
        SnapTableMetadataManager metadataManager = context.getTxn().getSnapTableMetadataManager();
        Optional<SnapTableMetadata> metadata = metadataManager.getTableBaseMeta(SnapTableIdentity.create(table));
        // Without metadata, or without a SORT_KEY attribute, a plain SimpleAccumulation is used.
        if (!metadata.isPresent()) {
            return new SimpleAccumulation(table, context, options);
        }
        Optional<byte[]> metas = metadata.get().getTableAttrBytes(Metadata.MetaKey.SORT_KEY);

        if (!metas.isPresent()) {
            return new SimpleAccumulation(table, context, options);
        } else {
            return new SortKeyAccumulation(table, context, options, metas.get());
        }
    }

    @Override
    public void put(InternalRow row) {
        this.put(row, false);
    }

    // Blocks are only cut where the sort key changes; the first row of the next block is held in preRow.
    private void put(InternalRow row, boolean empty) {
        if (this.builders == null) {
            this.builders = new DataColumnBuilder[this.types.length];
            // A new block starts not full; the held row, if any, becomes its first row.
            this.canFull = false;
            for (int i = 0; i < this.types.length; i++) {
                if (FieldTypes.isLowCard(this.types[i]) && this.fields != null) {
                    this.builders[i] = DataColumnCreator.create(this.fields.get(i));
                } else {
                    this.builders[i] = DataColumnCreator.create(this.types[i].getDataType());
                }
                if (this.preRow != null) {
                    this.fillers[i].fillTo(this.preRow, i, this.builders[i]);
                }
            }
            if (this.preRow != null) {
                this.size++;
            }
            this.preRow = null;
        }
        if (empty) {
            return;
        }
        boolean diff = false;
        if (this.preRow != null) {
            for (int i = 0; i < this.sortKeys.length; i++) {
                // diff is true when any sort key column of row differs from preRow.
                diff = diff || !this.fillers[this.sortKeys[i]].equal(this.preRow, row, this.sortKeys[i]);
            }
        }
        // A row with a new key past the limit is held, not filled. With a limit of 3 and keys A A
        // A A B, the fourth A still goes in because diff is false, and B is held, giving a block
        // of four rows.
        if (this.size >= this.maxBlockRowSize && diff) {
            this.canFull = true;
            this.preRow = row.copy();
            return;
        }
        for (int i = 0; i < this.builders.length; i++) {
            this.fillers[i].fillTo(row, i, this.builders[i]);
        }
        this.size++;
        // preRow moves only on a key change or at the start of a block, so it stays on the first
        // row of the current run; copy() is needed because Spark may reuse the row object.
        if (diff || this.preRow == null) {
            this.preRow = row.copy();
        }
    }

    @Override
    public boolean isFull() {
        return this.canFull;
    }

    @Override
    public boolean isEmpty() {
        // Has a side effect: after a build, a held row is moved into fresh builders so it is
        // counted and gets flushed; while builders exist, put(preRow, true) returns at once and
        // only the size is checked.
        if (this.preRow != null) {
            this.put(this.preRow, true);
        }
        return this.size == 0;
    }
}
