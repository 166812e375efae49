/*
 * Each method passes its argument straight to the matching API2Proto conversion and returns that
 * message unchanged. transformBlock is the only method that declares Exception, so failures of the
 * block conversion reach the caller.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.DataTypeProto;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;

/**
 * Block, meta and type to their wire messages, the same encoding the client sends.
 */
public class TransformUtil {

    /**
     * The checked exception is passed through as thrown, not wrapped.
     */
    public static BlockProto transformBlock(Block block) throws Exception {
        return API2Proto.transformBlock(block);
    }

    public static MetaProto transformMeta(BlockMeta meta) {
        return API2Proto.transformBlockMeta(meta);
    }

    public static DataTypeProto transformDataType(FieldType dataType) {
        return API2Proto.transformFieldType(dataType);
    }
}
