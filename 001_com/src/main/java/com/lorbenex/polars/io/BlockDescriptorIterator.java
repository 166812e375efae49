/*
 * Declares open, advance and read-through-supplier steps over BlockDescriptor values, as a
 * Closeable Resource.
 */
package com.lorbenex.polars.io;

import java.io.Closeable;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * 这个Iterator用来迭代出来StorageType及编码后的数据
 */
public interface BlockDescriptorIterator extends Closeable, Resource {

    void open();

    boolean nextBlockDescriptor();

    Supplier<Optional<BlockDescriptor>> currentBlockDescriptor();

}
