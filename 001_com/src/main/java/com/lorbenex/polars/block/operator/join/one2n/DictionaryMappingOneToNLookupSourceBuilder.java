package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.IntIntPair;

/**
 * The type Dictionary mapping one to n lookup source builder.
 */
public class DictionaryMappingOneToNLookupSourceBuilder {
    /**
     * The type Mapping one to n lookup source builder.
     */
    public static class mappingOneToNLookupSourceBuilder extends LowCardOneToNLookupSourceBuilder.OneToNLookupSourceBuilder {
        /**
         * Maps a dictionary index of the key column to a slot index. An entry of -1 means that
         * value has no slot.
         */
        private DataColumn rlMapping;

        /**
         * Instantiates a new Mapping one to n lookup source builder.
         *
         * @param source      the source
         * @param sourceTypes the source types
         * @param joinChannel the join channel
         * @param dictCapacity the dict capacity
         * @param rlMapping the rl mapping
         */
        public mappingOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel, int dictCapacity, DataColumn rlMapping) {
            super(source, sourceTypes, joinChannel, dictCapacity);
            this.rlMapping = rlMapping;
        }


        /**
         * 只读单个block
         *
         * @param block       the block
         * @param filter      the filter
         * @param blockIndex the block id
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            // Every block must have exactly as many columns as sourceTypes, so that joinChannel
            // picks the same key column in each block.
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            // The cast below needs a low-cardinality key column. Any other layout fails on this
            // check before the cast is reached.
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;

            for (int row = 0; row < rowSize; ++row) {
                // Rows the probe filter rejects and rows with a null key never reach the slot
                // table.
                if (!filter.test(keyColumn, row) || keyColumn.isNull(row)) {
                    continue;
                }
                int key = lowCardDataColumn.getIndex(row);
                // The dictionary index is translated before the slot is used. For example, index 3
                // with rlMapping[3] = 7 writes slot[7].
                key = rlMapping.getInt(key);
                // Values that rlMapping sends to -1 have no slot and are skipped.
                if (key == -1) {
                    continue;
                }
                // -1L marks an empty slot. A second row reaching the same slot throws, even from
                // another block, so each slot holds at most one row.
                if (slot[key] != -1L) {
                    throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                }
                //row right table row key
                slot[key] = IntIntPair.encode(blockIndex, row);
            }
        }
    }

    /**
     * The type Bi full mapping one to n lookup source builder.
     */
    public static class BIFullMappingOneToNLookupSourceBuilder extends LowCardOneToNLookupSourceBuilder.BIFullOneToNLookupSourceBuilder {
        /**
         * Same role as in mappingOneToNLookupSourceBuilder: dictionary index to slot index, with
         * -1 for values without a slot.
         */
        private DataColumn rlMapping;

        /**
         * Instantiates a new Bi full mapping one to n lookup source builder.
         *
         * @param source       the source
         * @param sourceFields the source fields
         * @param joinChannel  the join channel
         * @param dictCapacity the dict capacity
         * @param rlMapping    the rl mapping
         */
        public BIFullMappingOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity, DataColumn rlMapping) {
            super(source, sourceFields, joinChannel, dictCapacity);
            this.rlMapping = rlMapping;
        }

        /**
         * 只读单个block
         *
         * @param block       the block
         * @param filter      the filter
         * @param blockIndex the block id
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;

            // The filter, null, -1 and duplicate rules match
            // mappingOneToNLookupSourceBuilder.containerAddBlock, so keep the two loops in step.
            for (int row = 0; row < rowSize; ++row) {
                if (!filter.test(keyColumn, row) || keyColumn.isNull(row)) {
                    continue;
                }
                int key = lowCardDataColumn.getIndex(row);

                key = rlMapping.getInt(key);
                if (key == -1) {
                    continue;
                }
                if (slot[key] != -1L) {
                    throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                }
                //row right table row key
                slot[key] = IntIntPair.encode(blockIndex, row);
            }
        }
    }
}
