package com.lorbenex.polars.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads the column of one target of a unified block storage file, one chunk per block. Its
 * buffers count as the memory it retains.
 */
public interface DataColumnReader extends Closeable, KnownSize {

    DataColumn read(long blockId, DataSourceExpression expression) throws IOException, ChunkNotExistException;

    /**
     * The user path of the file read.
     */
    XPath getPath();

    /**
     * The name of the column read.
     */
    String targetName();
}
