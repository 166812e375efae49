package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.api.meta.FineMetaData;
import com.solberix.api.meta.MetaData;

/**
 * Turns the engine's block meta into the column names and types of a data model.
 */
public class MetaDataTransformer {

    private MetaDataTransformer() {
    }

    /**
     * One column per block column, in order. Nullable and array wrappers are dropped from the
     * types, as BlockMetaHelper.convert does.
     */
    public static MetaData transform(BlockMeta blockMeta) {
        FineMetaData metaData = new FineMetaData();
        for (int i = 0; i < blockMeta.size(); i++) {
            metaData.addColumn(blockMeta.getName(i), BlockMetaHelper.convert(blockMeta.getFieldType(i).getDataType()));
        }
        return metaData;
    }
}
