/*
 * Decides whether a hash join on low-cardinality dictionary keys can group rows by dictionary
 * index, and then serves as that join's id grouper. The static tryCreate checks each pair of join
 * fields and returns a DicMappingInfoWrap of per-key translation columns, or null when any key
 * pair cannot be handled. An instance built with that wrap must be opened before use: open creates
 * the DictionaryMappingIDGrouper to which every put, get, threshold and size call delegates, and
 * close releases and drops it. Both put methods add rows the same untranslated way, while the two
 * get methods translate indexes in opposite directions.
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.block.operator.aggregation.grouper.LowCardIDGrouper;
import com.lorbenex.polars.block.operator.join.HashJoinIdGrouper;
import com.lorbenex.polars.dic.DictionaryMappingUtil;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class DictionaryMappingHashJoinIdGrouper implements HashJoinIdGrouper {

    /**
     * Holds the lookup-side join fields passed as the constructor's first argument; nothing in
     * this class reads it.
     */
    protected final List<Field> sourceFields;
    /**
     * Null until open and again after close; every delegating method needs it to be non-null.
     */
    protected DictionaryMappingIDGrouper idGrouper;
    private final List<Field> sourceJoinFields;
    private final DicMappingInfoWrap wrap;
    @Override
    public long getRetainedSize() {
        return idGrouper.getRetainedSize();
    }

    @Override
    public void close() throws IOException {
        // Clearing the reference turns a second close into a no-op.
        if (idGrouper != null) {
            idGrouper.close();
            idGrouper = null;
        }
    }

    /**
     * Parallel arrays indexed by join key position and filled by tryCreate: isMapping[i] is false
     * when both sides share one dictionary, lrBlocks[i] and rlBlocks[i] hold the translation
     * columns in the two directions when it is true, and dictCapacity[i] is the larger of the two
     * dictionary sizes.
     */
    public static class DicMappingInfoWrap {
        public boolean[] isMapping;
        public DataColumn[] lrBlocks;
        public DataColumn[] rlBlocks;
        public int[] dictCapacity;
    }

    /**
     * Largest dictionary capacity for which tryCreate builds a mapping itself when none is stored;
     * as a mutable static, changing it affects every later call.
     */
    public static int maxDic = 1000;


    public DictionaryMappingHashJoinIdGrouper(List<Field> lookupJoinFields, List<Field> sourceJoinFields, DicMappingInfoWrap wrap) {
        this.sourceFields = lookupJoinFields;
        this.sourceJoinFields = sourceJoinFields;
        this.wrap = wrap;
    }

    /**
     * Returns null rather than throwing when a key pair is unsupported, so the caller can choose
     * another join path; it throws only when the arrays are empty or differ in length, or a
     * low-card field lacks a dictionary handle, id or size.
     */
    public static DicMappingInfoWrap tryCreate(Field[] sourceJoinFields, Field[] lookupSourceJoinFields) {
        Preconditions.checkArgument(sourceJoinFields.length > 0 && sourceJoinFields.length == lookupSourceJoinFields.length,
                "join channel size of source and lookup source not equal of should not be empty");
        boolean lowCardSupport = true;
        int[] dictSizes = new int[sourceJoinFields.length];
        int[] lookupDictSizes = new int[lookupSourceJoinFields.length];
        boolean[] isMapping = new boolean[sourceJoinFields.length];
        DataColumn[] lrBlocks = new DataColumn[sourceJoinFields.length];
        DataColumn[] rlBlocks = new DataColumn[sourceJoinFields.length];
        int[] dictCapacity = new int[sourceJoinFields.length];
        // Stops at the first unsupported pair; later entries stay unfilled, which does no harm
        // because null is returned in that case.
        for (int i = 0;i < sourceJoinFields.length; i++) {
            Field srcFiled = sourceJoinFields[i];
            Field lookupSrcFiled = lookupSourceJoinFields[i];
            if (!(FieldTypes.isLowCard(srcFiled.getFieldType()) && FieldTypes.isLowCard(lookupSrcFiled.getFieldType()))) {
                lowCardSupport = false;
                break;
            }
            //必须有字典id，否则不支持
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
            dictSizes[i] = dictSize.get();
            Optional<Integer> lookupDictSize = lookupSrcDictHandle.get().getDictionarySize();
            Preconditions.checkArgument(lookupDictSize.isPresent(), "not found dictionary size in handle of field {}", lookupSrcFiled);
            lookupDictSizes[i] = lookupDictSize.get();
            // Example: sizes 300 and 800 give 800, within maxDic of 1000, so a mapping can be
            // generated below; sizes 300 and 1200 give 1200, which ends support when no stored
            // mapping exists.
            dictCapacity[i] = Math.max(dictSizes[i], lookupDictSizes[i]);
            if (id0.equals(id1)) {
                isMapping[i] = false;
            } else {//不同字典id
                // lr comes from the source field's handle keyed by the lookup dictionary id, rl
                // from the lookup handle keyed by the source id; they are used only if both are
                // present.
                Optional<DataColumn> lr = srcDictHandle.get().getDictionaryMapping(id1);
                Optional<DataColumn> rl = lookupSrcDictHandle.get().getDictionaryMapping(id0);
                if (lr.isPresent() && rl.isPresent()) {
                    lrBlocks[i] = lr.get();
                    rlBlocks[i] = rl.get();
                    isMapping[i] = true;
                } else {
                    if (dictCapacity[i] > maxDic) {
                        lowCardSupport = false;
                        break;
                    } else {
                        DataColumn left = srcDictHandle.get().getDictionary().get();
                        DataColumn right = lookupSrcDictHandle.get().getDictionary().get();
                        // Nullable wrappers are stripped, so a nullable and a non-nullable column
                        // of the same base type still count as matching.
                        if (DataTypes.unwrapNullable(left.getDataType()).equals(DataTypes.unwrapNullable(right.getDataType()))) {
                            lrBlocks[i] = DictionaryMappingUtil.generatorDicMapping(left, right);
                            rlBlocks[i] = DictionaryMappingUtil.generatorDicMapping(right, left);
                            isMapping[i] = true;
                        } else {//类型不一样，无法映射
                            lowCardSupport = false;
                            break;
                        }
                    }
                }
            }
        }
        // Even when every pair can be mapped, each side's own dictionary sizes must also pass the
        // LowCardIDGrouper check.
        if (lowCardSupport) {
            lowCardSupport = LowCardIDGrouper.support(dictSizes);
            if (lowCardSupport) {
                lowCardSupport = LowCardIDGrouper.support(lookupDictSizes);
            }

        }
        if (lowCardSupport) {
            DicMappingInfoWrap dicMappingInfoWrap = new DicMappingInfoWrap();
            dicMappingInfoWrap.isMapping = isMapping;
            dicMappingInfoWrap.lrBlocks = lrBlocks;
            dicMappingInfoWrap.rlBlocks = rlBlocks;
            dicMappingInfoWrap.dictCapacity = dictCapacity;
            return dicMappingInfoWrap;
        }
        return null;
    }

    @Override
    public void open() {
        // Every entry is false; Java already zeroes a new boolean array, so the fill only makes
        // that explicit.
        boolean[] needDeserialize = new boolean[sourceJoinFields.size()];
        Arrays.fill(needDeserialize, false);
        // Passes dictCapacity, the larger size of each pair, as the dictionary sizes, together
        // with the translation columns and flags from tryCreate.
        idGrouper = new DictionaryMappingIDGrouper(wrap.dictCapacity, needDeserialize, -1,
                wrap.lrBlocks, wrap.rlBlocks, wrap.isMapping);
    }

    @Override
    public void withThreshold(int mapThreshold) {
        idGrouper.withMapThreshold(mapThreshold);
    }

    @Override
    public int putGroupId4Source0(DataColumn[] keyColumns, int row) {
        return idGrouper.addGroupId4ColumnData(keyColumns, row);
    }

    @Override
    public int getGroupId4Source0(DataColumn[] keyColumns, int row) {
        return idGrouper.getGroupId4Source0(keyColumns, row);
    }

    @Override
    public int putGroupId4Source1(DataColumn[] keyColumns, int row) {
        return idGrouper.addGroupId4ColumnData(keyColumns, row);
    }

    @Override
    public int getGroupId4Source1(DataColumn[] keyColumns, int row) {
        return idGrouper.getGroupId4Source1(keyColumns, row);
    }
}
