/*
 * Declares a closable file of named columns that opens readers, writers, a cleaner and a
 * stack-frame scanner for a task. The reader overloads lead to two abstract methods: the defaults
 * fill in the no-op memory reporter or an executor, and the tier-options form takes per-column
 * options. The nested reporter lets callers track the size of each KnownSize value handed to it,
 * with a matching release call.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.ubs.tier.StackFile;
import com.lorbenex.polars.ubs.tier.TierReadOptions;
import com.lorbenex.polars.ubs.tier.TierWriteOptions;

import java.io.Closeable;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

public interface UbsClosableFile extends Closeable {

    Optional<StackFile> getColumnStackFile(Column column);

    UbsFileMeta getFileMeta();

    XPath getUserPath();

    Column[] ensureColumns(String... names);

    void deleteColumn(Column column);

    List<Column> getColumns();

    Optional<Column> getColumn(String name);

    void delete();

    default UbsFileReader openDefaultReader(long taskId, BlockId[] targetBlocks, String[] columnNames) {
        return openDefaultReader(taskId, targetBlocks, columnNames, EmptyUbsReadMemoryReporter.INSTANCE);
    }

    default UbsFileReader openDefaultReader(long taskId,
                                            BlockId[] targetBlocks,
                                            String[] columnNames,
                                            UbsReadMemoryReporter ubsReadMemoryReporter) {
        // Builds a direct executor service from MoreExecutors for this call and closes it through
        // Utils in finally, on return or on exception.
        final ExecutorService directExecutorService = MoreExecutors.newDirectExecutorService();
        try {
            return openDefaultReader(taskId, targetBlocks, columnNames, directExecutorService, ubsReadMemoryReporter);
        } finally {
            Utils.closeExecutorService(directExecutorService);
        }
    }

    default UbsFileReader openDefaultReader(
            long taskId, BlockId[] targetBlocks, String[] columnNames, ExecutorService service) {
        return openDefaultReader(taskId, targetBlocks, columnNames, service, EmptyUbsReadMemoryReporter.INSTANCE);
    }

    UbsFileReader openDefaultReader(long taskId, BlockId[] targetBlocks, String[] columnNames, ExecutorService service, UbsReadMemoryReporter ubsReadMemoryReporter);

    default UbsFileReader openReader(long taskId,
                                     BlockId[] expectBlocks,
                                     String[] columnNames,
                                     TierReadOptions[] options) {
        return openReader(taskId, expectBlocks, columnNames, options, EmptyUbsReadMemoryReporter.INSTANCE);
    }

    UbsFileReader openReader(long taskId,
                             BlockId[] expectBlocks,
                             String[] columnNames,
                             TierReadOptions[] options,
                             UbsReadMemoryReporter ubsReadMemoryReporter);

    default UbsFileReader openDefaultReader(long taskId, String... columnNames) {
        // Passes an empty target block array and the no-op reporter.
        return openDefaultReader(taskId, new BlockId[0], columnNames);
    }

    UbsFileWriter createDefaultWriter(long taskId, String[] columnNames);

    UbsFileWriter createWriter(long taskId, String[] columnNames, TierWriteOptions[] options);

    UbsFileCleaner openDefaultCleaner(long taskId);

    UbsStackFrameScanner openStackFrameScanner(long taskId, BlockId[] blockIds, String[] columnNames);

    String[] getUnderDataPaths(String columnName);

    /**
     * handleMem returns a value of its argument's type, so calls can wrap a value inline.
     * SimpleUbsFileReader calls it after each uncached read and calls releaseMem once per reader
     * on close.
     */
    interface UbsReadMemoryReporter {
        <T extends KnownSize> T handleMem(T data);

        <T extends KnownSize> void releaseMem(T data);
    }

    /**
     * Singleton no-op reporter: handleMem returns the value unchanged and releaseMem does nothing.
     * Every overload here that takes no reporter uses it.
     */
    enum EmptyUbsReadMemoryReporter implements UbsReadMemoryReporter {

        INSTANCE;

        @Override
        public <T extends KnownSize> T handleMem(T data) {
            return data;
        }

        @Override
        public <T extends KnownSize> void releaseMem(T data) {

        }

    }

}
