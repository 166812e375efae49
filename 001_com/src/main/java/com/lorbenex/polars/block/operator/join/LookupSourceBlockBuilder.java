/*
 * Records, for each output row, which lookup position it takes, including null entries, in an
 * Index, then turns those records into columns. build makes one column per selected channel from
 * the BlocksArray, using an appender for each field's type. useIndexBlock picks a separate path
 * when there is a single block of 2 to 65536 rows, and reportIndexBlock charges that block's
 * columns to the context's memory accounting.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.appender.rand.AppenderCreator;
import com.lorbenex.polars.block.operator.join.appender.rand.Index;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.BlocksArray;

import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LookupSourceBlockBuilder {

    Field[] fields;
    Index index;
    final IntSet selectedChannels;

    public LookupSourceBlockBuilder(Field[] fields, IntSet selectedChannels) {
        this.fields = Objects.requireNonNull(fields, "fields is null");
        this.selectedChannels = Objects.requireNonNull(selectedChannels, "selectedChannels is null");

        this.index = new Index();
        convertFieldTypes();
    }

    public LookupSourceBlockBuilder(Field[] fields, IntSet selectedChannels, long[] pos) {
        this.fields = Objects.requireNonNull(fields, "fields is null");
        this.selectedChannels = Objects.requireNonNull(selectedChannels, "selectedChannels is null");

        this.index = new Index(pos);
        convertFieldTypes();
    }

    /**
     * Every field is made nullable so that rows added through appendNull can be stored in any
     * output column.
     */
    private void convertFieldTypes() {

        for (int i = 0; i < fields.length; i++) {
            for (int j = 0; j < fields.length; j++) {
                Field origin = fields[i];
                if (!DataTypes.isNullable(origin.getType())) {
                    fields[i] = origin.replaceFieldType(FieldTypes.createNullable(origin.getFieldType()));
                }
            }
        }
    }

    /**
     * Example: one block of 65536 rows qualifies; 65537 rows, a single row, or two blocks do not.
     */
    public static boolean useIndexBlock(BlocksArray blocksArray) {
        return blocksArray.getAllRowSize() > 1 &&
                blocksArray.getBlockCount() == 1 &&
                blocksArray.getAllRowSize() <= Short.toUnsignedInt((short) 0xffff) + 1;
    }
    public static void reportIndexBlock(BlocksArray blocks,
                                        IntSet selectedChannels,
                                        Context context) {
        // Fails unless the same test that build uses would choose the index path.
        Preconditions.checkState(useIndexBlock(blocks));

        List<DataColumn> dataColumns = new ArrayList<>();

        for (int col : selectedChannels) {
            DataColumn dc = blocks.getBlock(0).getDataColumn(col);
            dataColumns.add(dc);
            context.handleMem(dc);
        }

        // Memory handed to the context above is released when the task closes.
        context.registerTaskCloser(() -> {
            for (DataColumn dc : dataColumns) {
                context.releaseMem(dc);
            }
        });
    }
    public DataColumn[] build(BlocksArray blocksArray) {
        boolean useIndexBlock = useIndexBlock(blocksArray);
        // The flag passed is whether more than three channels are selected.
        index.finish(selectedChannels.size() > 3);
        // The array is sized by all fields, so channels not in selectedChannels stay null.
        DataColumn[] ret = new DataColumn[fields.length];
        for (int col : this.selectedChannels) {
            ObjectArrayList<DataColumn> columnList = blocksArray.getColumnList(col);

            if (useIndexBlock) {
                ret[col] = AppenderCreator.create(fields[col]).buildWithIndexBlock(
                        columnList, index);
            } else {
                ret[col] = AppenderCreator.create(fields[col]).build(
                        columnList, index);
            }
        }
        return ret;
    }

    public void append(long position) {
        this.index.append(position);
    }

    public void appendNull() {
        this.index.appendNull();
    }
}
