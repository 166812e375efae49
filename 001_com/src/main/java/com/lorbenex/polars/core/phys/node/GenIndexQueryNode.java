/*
 * Attaches bitmap index generation to chosen columns of a source before they are written into a
 * destination table. The constructor walks the source's output fields once, pairing each channel
 * with the column name at the same position. Channels listed in needGenChannels get a fresh index
 * id bound to the destination column, plus an output field whose type is the bitmap-index form of
 * the input type and whose index handle writes into the transaction's writable index store. Other
 * channels pass through unchanged, and exec and getOutputFields reuse that precomputed list.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.AbstractQueryNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.GenIndexOperatorFactory;
import com.lorbenex.polars.index.IndexUtils;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.IndexType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.WritingIndexStoreHandle;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.List;

public class GenIndexQueryNode extends AbstractQueryNode {
    /**
     * Source channel positions, counted from 0, that need an index generated.
     */
    private final IntSet needGenChannels;
    private final SnapTable destination;
    private List<Field> outputs;
    private final IndexType indexType;

    public GenIndexQueryNode(QueryNode source, SnapTable snapTable,
                             String[] columnNames,
                             IntSet needGenChannels,
                             PrimaryContext context,
                             IndexType indexType) {
        super(source);
        this.needGenChannels = needGenChannels;
        this.destination = snapTable;
        this.indexType = indexType;
        this.outputs = new ArrayList<>();
        List<Field> sourceOutputs = this.sources.get(0).getOutputFields(context);
        //XXX: mount dynamic index here
        TableSpaceIndexCenter indexCenter = context.getTxn().getIndexCenter();
        // columnNames must have at least as many entries as the source has output fields, since it
        // is read at every channel position.
        for (int c = 0; c < sourceOutputs.size(); c++) {
            String columnName = columnNames[c];
            Field in = sourceOutputs.get(c);
            if (needGenChannels.contains(c)) {
                ColumnIndexId columnIndexId = ColumnIndexId.randomIndexId();
                // Both checks run only for channels that need an index, so an empty
                // needGenChannels skips them entirely.
                Preconditions.checkArgument(indexType == IndexType.BitMap, "only support BitMap index");
                Preconditions.checkArgument(FieldTypes.isLowCard(in.getFieldType()), "only support lowcard column here");
                // Fails with IllegalStateException when the destination table has no column of
                // that name.
                IndexUtils.bindColumnIndexId(context, snapTable,
                        snapTable.getColumn(columnName).orElseThrow(() -> new IllegalStateException(
                                String.format("Column `%s` not found in table `%s`", columnName, snapTable.name))
                        ),
                        columnIndexId);

                ColumnStatistics statistics = null;
                if (in.getStatistics().isPresent()) {
                    statistics = in.getStatistics().get();
                }
                // Statistics are kept when present and null otherwise; the Optional.get on the
                // dictionary handle requires the input field to carry one and throws
                // NoSuchElementException if it does not.
                outputs.add(new Field(in.getName(),
                        FieldTypes.createBitMapIndex(in.getFieldType()),
                        statistics,
                        DataColumnContext.builder()
                                .setDictionaryHandle(in.getDictionaryHandle().get())
                                .setIndexHandle(new WritingIndexStoreHandle(indexCenter.getWritableIndexStore(), columnIndexId)).build()));
            } else {
                outputs.add(in);
            }
        }
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        OperatorFactory[] factories = execSource(context);
        return new GenIndexOperatorFactory(this, factories, needGenChannels, destination, indexType, getOutputFields(context));
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // Returns an immutable copy so callers cannot alter the precomputed outputs.
        return ImmutableList.copyOf(outputs);
    }
}
