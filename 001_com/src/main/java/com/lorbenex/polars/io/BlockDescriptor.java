/*
 * Holds a block's meta together with a storage type and the content encoded for that type, and
 * only stores and returns them.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.BlockMeta;

public class BlockDescriptor {

    private final BlockMeta blockMeta;

    private final StorageType storageType;

    /**
     * 编码的内容，可以根据storageType进行相应的解码操作
     */
    private final ByteString encodedContent;

    /**
     * Stores the arguments as given, without null checks and without decoding the content.
     */
    public BlockDescriptor(BlockMeta blockMeta, StorageType storageType, ByteString encodedContent) {
        this.blockMeta = blockMeta;
        this.storageType = storageType;
        this.encodedContent = encodedContent;
    }

    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    public StorageType getStorageType() {
        return storageType;
    }

    public ByteString getEncodedContent() {
        return encodedContent;
    }

}
