/*
 * Table contract: read yields stored blocks as an iterator, build writes blocks from an iterator,
 * and close releases the underlying file.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.Closeable;

public interface DataTable extends Closeable {

    BlockIterator<Context> read();

    /**
     * 写文件,返回对应的AuroraDataImport;
     */
    AuroraDataImport build(BlockIterator<Context> iterator);
}
