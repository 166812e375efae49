/*
 * Static entry point for a write that goes through the block sink.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.data.service.sink.BlockSinkManager;

import java.util.concurrent.ExecutorService;

public class WriteUtils {

    /**
     * Returns a new BlockSinkWriteResult built from every argument unchanged; that object is the
     * AsyncResult the caller gets back.
     */
    public static AsyncResult writeWithBlockSink(final Transaction txn, Task task, DataFlowTaskConfig config,
                                            final AsyncResultCallback callback, CacheTableEnvInfo cacheTableEnvInfo,
                                            int maxCacheSize, ServerActionExecutor serverActionExecutor,
                                            ExecutorService executorService, BlockSinkManager blockSinkManager) {
        return new BlockSinkWriteResult(txn, task, config, callback, cacheTableEnvInfo, maxCacheSize, serverActionExecutor, executorService, blockSinkManager);
    }

}
