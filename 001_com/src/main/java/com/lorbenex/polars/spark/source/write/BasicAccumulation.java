/*
 * Buffers Spark InternalRows column by column into a Block that holds the table's origin columns
 * followed by its accessory inner columns. The constructor fixes the types, the Fields and one
 * RowFiller per column. put creates builders lazily and fills every column of each row; build
 * turns the builders into a Block and clears them, so the next put starts a fresh block.
 * Low-cardinality Fields carry dictionary handles that persist across blocks and are finalized
 * only in close.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.util.AccColumnRowFiller;
import com.lorbenex.polars.spark.util.RowFiller;
import com.lorbenex.polars.spark.util.RowFillers;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.types.StructType;

public class BasicAccumulation implements Accumulation {
    protected final int maxBlockRowSize;
    protected final FieldType[] types;
    protected final List<Field> accFields;
    protected final RowFiller[] accessoryInnerColumnsfillers;
    protected final RowFiller[] fillers;
    protected final List<Field> fields;
    protected DataColumnBuilder[] accBuilders;
    protected DataColumnBuilder[] builders;
    protected int size = 0;
    private FieldType[] accessoryInnerColumns;
    /**
     * Indices of low-cardinality origin columns whose dictionaries close must finish and store;
     * needStoreAccChannel does the same for accessory columns.
     */
    private Set<Integer> needStoreChannel = new HashSet<>();
    private Set<Integer> needStoreAccChannel = new HashSet<>();

    public BasicAccumulation(SnapTable table, PrimaryContext context, PolarsOptions options) {
        // The option value is parsed as a decimal int; with "1000", isFull turns true after the
        // 1000th put. Without the option, Constants.BLOCK_ROW_SIZE applies.
        maxBlockRowSize = options.get(PolarsOptions.Options.MaxBlockRowSize.name()) == null ?
                Constants.BLOCK_ROW_SIZE :
                Integer.parseInt(options.get(PolarsOptions.Options.MaxBlockRowSize.name()));
        types = Arrays.stream(table.originColumns).map(o -> o.type).toArray(FieldType[]::new);
        for (int i = 0; i < types.length; i++) {
            if (FieldTypes.isLowCard(types[i])) {
                needStoreChannel.add(i);
            }
        }
        fields = AccmulationColumnHelper.getOriginFields(table, context, context.getTxn());
        fillers = new RowFiller[types.length];
        accessoryInnerColumns = Arrays.stream(table.accessoryInnerColumns).map(o -> o.type).toArray(FieldType[]::new);
        for (int i = 0; i < accessoryInnerColumns.length; i++) {
            if (FieldTypes.isLowCard(accessoryInnerColumns[i])) {
                needStoreAccChannel.add(i);
            }
        }
        StructType schema = options.getSchema();
        // Spark schema fields are matched to origin columns by position, so the write schema must
        // list the origin columns first and in table order.
        for (int i = 0; i < types.length; i++) {
            fillers[i] = RowFillers.create(schema.fields()[i], types[i].getDataType());
        }
        accessoryInnerColumnsfillers = new RowFiller[accessoryInnerColumns.length];
        accFields = AccmulationColumnHelper.getAccFields(table, context, context.getTxn());
        Map<String, AccmulationColumnHelper> map = AccmulationColumnHelper.getHelp(table);
        // accFields follows the order of accessoryInnerColumns, so index i lines up with the type
        // array; the helper says which origin column the filler reads, along with that column's
        // Spark field and Field type.
        for (int i = 0; i < accessoryInnerColumns.length; i++) {
            AccmulationColumnHelper helper = map.get(accFields.get(i).getName());
            Field origin = fields.get(helper.getOriginIndex());
            accessoryInnerColumnsfillers[i] = AccColumnRowFiller.create(schema.fields()[helper.getOriginIndex()]
                    , origin.getType(), helper.getOriginIndex(), helper.getType());
        }
    }

    @Override
    public void put(InternalRow row) {
        // Builders are null before the first put and after each build, which is how one instance
        // produces successive blocks.
        if (this.builders == null) {
            this.builders = new DataColumnBuilder[types.length];
            for (int i = 0; i < builders.length; i++) {
                if (FieldTypes.isLowCard(types[i])) {
                    // Low-cardinality builders are made from the Field so that they write through
                    // its dictionary handle; the same Field objects serve every block.
                    builders[i] = DataColumnCreator.create(fields.get(i));
                } else {
                    builders[i] = DataColumnCreator.create(types[i].getDataType());
                }
            }
            createAccBuilders();

        }

        for (int i = 0; i < builders.length; i++) {
            fillers[i].fillTo(row, i, builders[i]);
        }
        for (int i = 0; i < accBuilders.length; i++) {
            // The channel argument here is the accessory index, while the filler was created with
            // the origin index it reads from.
            accessoryInnerColumnsfillers[i].fillTo(row, i, accBuilders[i]);
        }
        size++;
    }

    protected void createAccBuilders() {
        this.accBuilders = new DataColumnBuilder[accessoryInnerColumns.length];
        for (int i = 0; i < accBuilders.length; i++) {
            if (FieldTypes.isLowCard(accessoryInnerColumns[i])) {
                accBuilders[i] = DataColumnCreator.create(accFields.get(i));
            } else {
                accBuilders[i] = DataColumnCreator.create(accessoryInnerColumns[i].getDataType());
            }
        }
    }

    @Override
    public boolean isFull() {
        return size >= maxBlockRowSize;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public Block build() {
        // Requires at least one put since the last build, because otherwise builders are null;
        // origin columns come first and accessory columns after, matching the two field lists.
        DataColumn[] dataColumns = new DataColumn[builders.length + accBuilders.length];
        int index = 0;
        for (int i = 0; i < builders.length; i++) {
            dataColumns[index] = builders[i].build();
            index++;
        }
        for (int i = 0; i < accBuilders.length; i++) {
            dataColumns[index] = accBuilders[i].build();
            index++;
        }
        size = 0;
        builders = null;
        accBuilders = null;
        // The row count is taken from the first column, so the table needs at least one origin
        // column.
        return new SimpleBlock(dataColumns[0].rowSize(), dataColumns);
    }

    @Override
    public void close() throws IOException {
        // Dictionaries are finished once here, after all blocks, because every builder generation
        // shares their handles.
        for (Integer channel : needStoreChannel) {
            fields.get(channel).getDictionaryHandle().get().finishWriteAndStore();
        }
        for (Integer channel : needStoreAccChannel) {
            accFields.get(channel).getDictionaryHandle().get().finishWriteAndStore();
        }
    }
}
