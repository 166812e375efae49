/*
 * Sums the stored data size of every column of one table, read from the local block storage's
 * single chunk file system. The table is opened by its XPath. Each column's chunk file is then
 * sized on the IO executor, and the per-column futures are chained into one total. The total is
 * returned as a long encoded by ByteUtils.toBytes, and per-column detail is logged when logLevel
 * is ALL.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.component.ubs.LocalUbsService;
import com.lorbenex.polars.core.component.ubs.UbsService;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.Column;
import com.lorbenex.polars.ubs.SimpleUbsClosableFile;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UnitedBlockStorageServer;
import com.lorbenex.polars.ubs.path.ColumnPath;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileMeta;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;
import com.lorbenex.polars.ubs.tier.SimpleStackFileSystem;

import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterTableSizeCommand extends CommandBase {
    public static final String COMMAND_NAME = "ClusterTableSizeCommand";

    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterTableSizeCommand.class);

    /**
     * Optional parameter "logLevel": ALL also logs each column's chunk path and data size; NONE
     * (the default) logs nothing.
     */
    public enum ChunkLogLevel {
        ALL,
        NONE
    }

    public ClusterTableSizeCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{"tableXPath"};
    }

    @Override
    protected byte[] run(Properties properties) {
        String tableXPath = properties.getProperty("tableXPath");
        // Only the exact, case-sensitive string "ALL" turns on chunk logging. A missing logLevel
        // or "all" leaves it off.
        boolean logChunks = ChunkLogLevel.ALL.name().equals(properties.getProperty("logLevel"));
        UbsService ubsService = dbManager.getPolarsCenter().getComponentManager().getUbsService();
        // The casts assume the component manager holds a local block storage service backed by a
        // UnitedBlockStorageServer with a SimpleStackFileSystem.
        UnitedBlockStorageServer ubsServer = (UnitedBlockStorageServer) ((LocalUbsService) ubsService).getUnitedBlockStorage();
        List<ChunkFileSystem> chunkFileSystems = ((SimpleStackFileSystem) ubsServer.getStackFileSystem()).getChunkFileSystems();
        // Exactly one chunk file system is required, so each column's data path is resolved
        // against that one.
        Preconditions.checkArgument(1 == chunkFileSystems.size(), "current command not support multi ChunkFileSystems");
        ChunkFileSystem chunkFileSystem = chunkFileSystems.get(0);
        try {
            // Any failure, including a failed size calculation, is rethrown as an
            // IllegalStateException that names the table.
            long tableSize = calculateTableSize(tableXPath, ubsService, chunkFileSystem, logChunks);
            return ByteUtils.toBytes(tableSize);
        } catch (Exception e) {
            throw new IllegalStateException(String.format("tableSize of table %s not found", tableXPath), e);
        }
    }

    private long calculateTableSize(String tableXPath, UbsService ubsService, ChunkFileSystem chunkFileSystem, boolean logChunks) {
        long totalSize = 0L;
        Optional<UbsClosableFile> optionalUbsClosableFile = ubsService.open(XPath.get(tableXPath));
        // If the table cannot be opened, no column is read and the size is 0.
        if (optionalUbsClosableFile.isPresent()) {
            try (Closer closer = Closer.create()) {
                SimpleUbsClosableFile ubsClosableFile = (SimpleUbsClosableFile) optionalUbsClosableFile.get();
                closer.register(ubsClosableFile);
                ExecutorService ioService = ExecutorManager.INSTANCE.getIOSlaveExecutor();
                // A completed zero future seeds the chain, so a table with no columns totals 0.
                CompletableFuture<Long> totalSizeFuture = CompletableFuture.supplyAsync(() -> 0L);
                List<Column> columns = ubsClosableFile.getColumns();
                for (Column column : columns) {
                    CompletableFuture<Long> fileSizeFuture =
                            CompletableFuture.supplyAsync(() -> calculateColumnSize(ubsClosableFile, chunkFileSystem, column, logChunks), ioService);
                    // Each thenCombine adds one column to the running sum, so columns of 100 and
                    // 250 bytes total 0 + 100 + 250 = 350.
                    totalSizeFuture = totalSizeFuture.thenCombine(fileSizeFuture, Long::sum);
                }
                // get() runs inside the try-with-resources block, so the table file stays open
                // until every column task has finished. Only then does the Closer close it.
                totalSize = totalSizeFuture.get();
            } catch (Exception e) {
                throw new IllegalStateException("calculate table size of " + tableXPath + "failed", e);
            }
        }
        return totalSize;
    }

    private long calculateColumnSize(SimpleUbsClosableFile ubsClosableFile, ChunkFileSystem chunkFileSystem, Column column, boolean logChunks) {
        ColumnPath columnPath = ubsClosableFile.getColumnDataPath(column);
        // A column with no chunk file counts as 0 bytes. It is still logged when logging is on.
        Optional<ChunkFile> optionalChunkFile = chunkFileSystem.open(columnPath.toXPath());
        long dataSize = 0L;
        if (optionalChunkFile.isPresent()) {
            ChunkFile chunkFile = optionalChunkFile.get();
            ChunkFileMeta fileMeta = chunkFile.getFileMeta();
            // The size is the data size recorded in the chunk file's metadata.
            dataSize = fileMeta.getDataSize();
        }
        if (logChunks) {
            LOGGER.info("chunk {} of column {} holds {} bytes", columnPath.toXPath(), column, dataSize);
        }
        return dataSize;
    }
}
