/*
 * Declares a closable reader that turns one block id into data columns, either on the caller's
 * thread or spread over a given executor, with an optional column store for caching.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.tools.DataColumnStoreService;
import com.lorbenex.polars.tools.resource.SafeResource;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public interface UbsFileReader extends SafeResource {

    void setColumnStore(DataColumnStoreService service);

    default DataColumn[] read(final BlockId blockId) throws IOException, ChunkNotExistException {
        // Passes a null expression, so the implementation's read receives no expression for this
        // call.
        return read(blockId, null);
    }

    /**
     * The target name of each DataColumn is the same with the order.
     *
     * @param blockId block id
     * @return Data Columns
     */
    DataColumn[] read(final BlockId blockId, final DataSourceExpression expression) throws IOException, ChunkNotExistException;

    DataColumn[] read(final BlockId blockId, final DataSourceExpression expression, ExecutorService executorService) throws IOException, ChunkNotExistException;

}
