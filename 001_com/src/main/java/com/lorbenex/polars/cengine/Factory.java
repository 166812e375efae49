/*
 * Holds one replaceable, process-wide strategy that turns block metadata and blocks into a
 * DataModel; by default it builds a BlockDataModel.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockDataModel;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.List;

public abstract class Factory {


    public static abstract class UnderlyingDataModelFactory {
        /**
         * The default passes its arguments to BlockDataModel in the reverse order, blocks first
         * and then meta.
         */
        private static DataModelCreator creator = (meta, blocks) -> new BlockDataModel(blocks, meta);

        public static DataModel createFromBlock(BlockMeta meta, List<Block> blocks) {
            return creator.create(meta, blocks);
        }

        /**
         * Replaces the creator for all later createFromBlock calls; the default returns only if it
         * is registered again.
         */
        public static void registerCreator(DataModelCreator creator) {
            UnderlyingDataModelFactory.creator = creator;
        }

        public interface DataModelCreator {
            DataModel create(BlockMeta meta, List<Block> blocks);
        }
    }
}
