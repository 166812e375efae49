/*
 * Assigns group ids to join keys made of low-cardinality dictionary columns. support decides
 * whether the key fields of both sides qualify. open builds a LowCardIDGrouper sized from each
 * field's dictionary size, after which the put and get calls map key rows to ids. The Source0 and
 * Source1 methods share one grouper, so the ids that one side adds are the ids the other side
 * looks up.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.aggregation.grouper.LowCardIDGrouper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class LowCardHashJoinIdGrouper implements HashJoinIdGrouper {


    protected final List<Field> sourceFields;

    /**
     * Null until open, and null again after close.
     */
    protected LowCardIDGrouper idGrouper = null;

    protected LowCardHashJoinIdGrouper(List<Field> sourceFields) {
        this.sourceFields = sourceFields;
    }

    public static boolean support(Field[] sourceJoinFields, Field[] lookupSourceJoinFields) {
        // Fails on empty key lists or lists of different lengths before any field is inspected.
        Preconditions.checkArgument(sourceJoinFields.length > 0 && sourceJoinFields.length == lookupSourceJoinFields.length,
                "join channel size of source and lookup source not equal of should not be empty");

        boolean lowCardSupport = true;
        int[] dictSizes = new int[sourceJoinFields.length];
        for (int i = 0; i < sourceJoinFields.length; i++) {
            Field srcFiled = sourceJoinFields[i];
            Field lookupSrcFiled = lookupSourceJoinFields[i];
            // A pair qualifies only if the source field is low-card and both sides have the same
            // field type; a missing dictionary handle, id or size then fails the precondition
            // instead of returning false.
            if (FieldTypes.isLowCard(srcFiled.getFieldType())
                    && lookupSrcFiled.getFieldType().equals(srcFiled.getFieldType())) {
                Optional<DictionaryHandle> srcDictHandle = srcFiled.getDictionaryHandle();
                Preconditions.checkArgument(srcDictHandle.isPresent(), "not found dictionary handle in field {}", srcFiled);
                Preconditions.checkArgument(srcDictHandle.get().getDictionaryId().isPresent(), "not found dictionary id in handle of field {}", srcFiled);

                Optional<DictionaryHandle> lookupSrcDictHandle = lookupSrcFiled.getDictionaryHandle();
                Preconditions.checkArgument(lookupSrcDictHandle.isPresent(), "not found dictionary handle in field {}", lookupSrcFiled);
                Preconditions.checkArgument(lookupSrcDictHandle.get().getDictionaryId().isPresent(), "not found dictionary id in handle of field {}", lookupSrcFiled);

                DictionaryId id0 = srcDictHandle.get().getDictionaryId().get();
                DictionaryId id1 = lookupSrcDictHandle.get().getDictionaryId().get();

                Optional<Integer> dictSize = srcDictHandle.get().getDictionarySize();
                Preconditions.checkArgument(dictSize.isPresent(), "not found dictionary size in handle of field {}", srcFiled);
                // Sizes come from the source-side dictionary; the pair must also share its
                // dictionary id with the lookup side.
                dictSizes[i] = dictSize.get();
                // A dictionary id mismatch ends the loop at once with false.
                if (!id0.equals(id1)) {
                    lowCardSupport = false;
                    break;
                }
            } else {
                // A pair that is not low-card also yields false, but the loop keeps checking later
                // pairs, whose missing metadata can still fail the preconditions.
                lowCardSupport = false;
            }
        }
        if (lowCardSupport) {
            // The collected dictionary sizes, one per key, must also pass
            // LowCardIDGrouper.support.
            lowCardSupport = LowCardIDGrouper.support(dictSizes);
        }
        return lowCardSupport;
    }

    public static LowCardHashJoinIdGrouper create(Field[] sourceFields) {
        return create(Arrays.asList(sourceFields));
    }

    public static LowCardHashJoinIdGrouper create(List<Field> sourceFields) {
        return new LowCardHashJoinIdGrouper(sourceFields);
    }


    @Override
    public void open() {
        // One capacity per key field, taken from its dictionary size.
        int[] dictCapacity = new int[sourceFields.size()];

        for (int i = 0; i < sourceFields.size(); i++) {
            Field srcFiled = sourceFields.get(i);
            Preconditions.checkArgument(FieldTypes.isLowCard(srcFiled.getFieldType()), "source field [{}] should be lowCard", srcFiled);

            Optional<DictionaryHandle> srcDictHandle = srcFiled.getDictionaryHandle();
            Preconditions.checkArgument(srcDictHandle.isPresent(), "not found dict handle of field [{}]", srcFiled);
            Preconditions.checkArgument(srcDictHandle.get().getDictionarySize().isPresent(),
                    "not found dict id in dict handle of field [{}]", srcFiled);

            dictCapacity[i] = srcDictHandle.get().getDictionarySize().get();
        }
        // No key column is marked for deserialisation; -1 is passed to LowCardIDGrouper unchanged.
        boolean[] needDeserialize = new boolean[dictCapacity.length];
        Arrays.fill(needDeserialize, false);
        idGrouper = new LowCardIDGrouper(
                dictCapacity, needDeserialize, -1);
    }

    /**
     * Needs open first, since it forwards to the grouper that open creates.
     */
    @Override
    public void withThreshold(int mapThreshold) {
        idGrouper.withMapThreshold(mapThreshold);
    }

    /**
     * Forwards to the grouper's add call; putGroupId4Source1 goes to the same grouper, so ids from
     * both sides agree.
     */
    @Override
    public int putGroupId4Source0(DataColumn[] joinKeyColumns, int row) {
        return idGrouper.addGroupId4ColumnData(joinKeyColumns, row);
    }

    @Override
    public int getGroupId4Source0(DataColumn[] joinKeyColumns, int row) {
        return idGrouper.getGroupId4ColumnData(joinKeyColumns, row);
    }

    @Override
    public int putGroupId4Source1(DataColumn[] joinKeyColumns, int row) {
        return idGrouper.addGroupId4ColumnData(joinKeyColumns, row);
    }

    @Override
    public int getGroupId4Source1(DataColumn[] joinKeyColumns, int row) {
        return idGrouper.getGroupId4ColumnData(joinKeyColumns, row);
    }

    /**
     * Clearing the reference makes a second close do nothing.
     */
    @Override
    public void close() throws IOException {
        if (idGrouper != null) {
            idGrouper.close();
            idGrouper = null;
        }
    }

    @Override
    public long getRetainedSize() {
        return this.idGrouper.getRetainedSize();
    }
}
