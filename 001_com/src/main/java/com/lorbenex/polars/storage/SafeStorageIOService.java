/*
 * Opens and releases storage resources for tables: output streams, input streams, block descriptor
 * iterators and block cleaners. Each open or release is submitted to a per-kind executor (output,
 * input or clean), and the caller blocks on the result while the task also holds that kind's lock.
 * Every opened resource is registered with the relationship supervisor under its task and table;
 * if registration is refused, the new resource is closed and the open fails. Output streams are
 * further limited to one per table uuid by TableOutputController, so another task can open output
 * on a table only after releaseOutput for the current stream. close() shuts the three executors
 * and the supervisor through the closer.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.exception.OutputStreamExistsException;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import javax.annotation.concurrent.NotThreadSafe;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.report.common.base.Preconditions.checkNotNull;

public class SafeStorageIOService implements StorageIOService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SafeStorageIOService.class);

    private static final int timeout = 10;

    public SpaceStorageManager getSpaceStorageManager() {
        return spaceStorageManager;
    }

    /**
     * Source of each table's Storage; every operation looks it up again through getStorage rather
     * than caching it here.
     */
    private final SpaceStorageManager spaceStorageManager;

    /**
     * Tracks each opened resource with its task and table; put returns false when the resource
     * cannot be registered, and release returns false when the resource is not tracked.
     */
    private final IOStreamRelationShipSupervisor resourceSupervisor = new IOStreamRelationShipSupervisor();

    /**
     * Holds the single open output stream per table uuid; it is touched only inside outputService
     * tasks under outputLock.
     */
    private final TableOutputController outputController = new TableOutputController();

    /**
     * Runs every output-stream open and release, so opens and releases of output streams are
     * serialized together.
     */
    private final ExecutorService outputService = ExecutorManager.INSTANCE.applySingle("safe-storage-output-apply-service");

    /**
     * Shared by input streams and block descriptor iterators, so opens and releases of both kinds
     * queue behind one another.
     */
    private final ExecutorService inputService = ExecutorManager.INSTANCE.applySingle("safe-storage-input-apply-service");

    /**
     * Runs cleaner opens and releases, apart from the input and output work.
     */
    private final ExecutorService cleanService = ExecutorManager.INSTANCE.applySingle("safe-storage-cleaner-apply-service");


    private final Closer closer = Closer.create();

    /**
     * Each lock is taken only inside tasks of its matching executor, around the whole open or
     * release step.
     */
    private final Lock outputLock = new ReentrantLock();

    private final Lock inputLock = new ReentrantLock();

    private final Lock cleanLock = new ReentrantLock();


    /**
     * Registers shutdown of all three executors and the supervisor so a single close() releases
     * them.
     */
    public SafeStorageIOService(SpaceStorageManager spaceStorageManager) {
        this.spaceStorageManager = spaceStorageManager;
        closer.register(() -> Utils.closeExecutorService(outputService));
        closer.register(() -> Utils.closeExecutorService(inputService));
        closer.register(() -> Utils.closeExecutorService(cleanService));
        closer.register(resourceSupervisor);
    }


    @Override
    public void close() throws IOException {
        closer.close();
    }


    public IOStreamRelationShipSupervisor getResourceSupervisor() {
        return resourceSupervisor;
    }

    /**
     * Used only to build the conflict message in openBlockOutputStream.
     */
    private TaskInfo getTaskInfo(String resourceId) {
        // Placeholder task info; the resource id is not resolved to its owning task.
        return TaskInfo.create("a", 1L);
    }


    /**
     * Blocks the caller until the cleaner task finishes; any failure, including the duplicate-id
     * IllegalStateException, reaches the catch wrapped in an ExecutionException and leaves as a
     * PolarsStorageException.
     */
    @Override
    public BlockCleaner openBlockCleaner(String schemaName, SnapTable tableId, TaskInfo taskInfo, String uuid) {
        checkNotNull(tableId);
        checkNotNull(uuid);
        checkNotNull(taskInfo);
        try {
            return cleanService.submit(() -> {
                cleanLock.lock();
                try {
                    Storage storage = getStorage(schemaName, tableId);
                    BlockCleaner cleaner = storage.openGC(taskInfo.getTaskName());
                    // A refused registration would otherwise leave an open cleaner that nothing
                    // releases, so it is closed before failing.
                    if (!resourceSupervisor.put(cleaner, taskInfo, tableId)) {
                        cleaner.close();
                        throw new IllegalStateException(com.lorbenex.polars.utils.Utils.format("Task:[{}] open table:[{}] cleaner stream with same id:[{}]",
                                taskInfo, tableId.name, cleaner.getResourceId()));
                    }
                    return cleaner;
                } finally {
                    cleanLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    /**
     * Runs on the calling thread with no executor or lock, unlike the open and release methods.
     */
    @Override
    public boolean storageContains(String schemaName, SnapTable snapTable, Column[] columns) {
        Storage storage = getStorage(schemaName, checkNotNull(snapTable));
        return storage.contains(checkNotNull(columns));
    }

    /**
     * Same pattern as openBlockCleaner on inputService; the storage builds the stream from the
     * task's transaction id, and properties go to it unchanged.
     */
    @Override
    public BlockInputStream openBlockInputStream(String schemaName, SnapTable snapTable, TaskInfo taskInfo,
                                                 SnapTableIdentity tableIdentity, BlockIdSquare blockIds,
                                                 Column[] columns, DataSourceExpression dataSourceExpression,
                                                 Map<String, String> properties) {
        checkNotNull(snapTable);
        checkNotNull(tableIdentity);
        checkNotNull(columns);
        checkNotNull(taskInfo);
        try {
            return inputService.submit(() -> {
                inputLock.lock();
                try {
                    Storage storage = getStorage(schemaName, snapTable);
                    BlockInputStream inputStream = storage.createInputStream(taskInfo.getTxnId(), tableIdentity, blockIds, columns, dataSourceExpression, properties);
                    // Closing the fresh stream before throwing keeps a refused registration from
                    // leaking it.
                    if (!resourceSupervisor.put(inputStream, taskInfo, snapTable)) {
                        inputStream.close();
                        throw new IllegalStateException(com.lorbenex.polars.utils.Utils.format("Task:[{}] open table:[{}] in stream with same id:[{}]",
                                taskInfo, snapTable.name, inputStream.getResourceId()));
                    }
                    return inputStream;
                } finally {
                    inputLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    private Storage getStorage(String schemaName, SnapTable tableId) {
        return spaceStorageManager.loadTableStorage(schemaName, tableId);
    }


    /**
     * Checking availability and recording the new stream both happen under outputLock, so two
     * calls for one table cannot both pass the check. Example: task A opens output on table T and
     * is recorded; task B then finds T's uuid taken and gets OutputStreamExistsException until A
     * calls releaseOutput.
     */
    @Override
    @GuardedBy(value = "service")
    public BlockOutputStream openBlockOutputStream(String schemaName, SnapTable tableId, Column[] columns, TaskInfo taskInfo) throws OutputStreamExistsException {
        checkNotNull(tableId);
        checkNotNull(columns);
        checkNotNull(taskInfo);
        try {
            return outputService.submit(() -> {
                outputLock.lock();
                try {
                    // The message names the task of the current stream through getTaskInfo.
                    if (!outputController.outputAvailable(tableId)) {
                        BlockOutputStream blockOutputStream = outputController.getOutputStream(tableId);
                        throw new OutputStreamExistsException(com.lorbenex.polars.utils.Utils.format("Table:[{}] in task:[{}] can't open output now caused by the output in task:[{}]",
                                tableId.name, taskInfo, getTaskInfo(blockOutputStream.getResourceId())));
                    }
                    Storage storage = getStorage(schemaName, tableId);
                    BlockOutputStream outputStream = storage.createOutputStream(taskInfo.getTxnId(), columns);
                    // The supervisor registers the stream before the controller records it, so a
                    // refused registration leaves the table available for output.
                    if (!resourceSupervisor.put(outputStream, taskInfo, tableId)) {
                        outputStream.close();
                        throw new IllegalStateException(com.lorbenex.polars.utils.Utils.format("Task:[{}] open table:[{}] output stream with same id:[{}]",
                                taskInfo, tableId.name, outputStream.getResourceId()));
                    }
                    outputController.recordOutput(tableId, outputStream);
                    return outputStream;
                } finally {
                    outputLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            // Unwraps the conflict so callers receive the declared checked exception instead of a
            // PolarsStorageException.
            if (e instanceof ExecutionException && e.getCause() != null && e.getCause() instanceof OutputStreamExistsException) {
                throw (OutputStreamExistsException) e.getCause();
            }
            // Restores the interrupt flag that get() cleared before the exception is wrapped.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // Other task failures are wrapped by their cause rather than by the ExecutionException
            // around it.
            throw new PolarsStorageException(e instanceof ExecutionException ? e.getCause() : e);
        }
    }

    /**
     * Runs on inputService like input streams; read options come from
     * BlockInputOptions.defaultOptions(columns).
     */
    @Override
    public BlockDescriptorIterator openBlockDescriptorIterator(String schemaName, SnapTable tableId, TaskInfo taskInfo,
                                                               SnapTableIdentity tableIdentity, BlockIdSquare blockIds, Column[] columns,
                                                               DataSourceExpression dataSourceExpression, Map<String, String> properties) {
        checkNotNull(tableId);
        checkNotNull(tableIdentity);
        checkNotNull(columns);
        checkNotNull(taskInfo);
        try {
            return inputService.submit(() -> {
                inputLock.lock();
                try {
                    Storage storage = getStorage(schemaName, tableId);
                    BlockDescriptorIterator iterator = storage.createBlockDescriptorIterator(taskInfo.getTxnId(), tableIdentity, blockIds, columns,
                            dataSourceExpression, BlockInputOptions.defaultOptions(columns));
                    // A refused registration closes the iterator before the open fails.
                    if (!resourceSupervisor.put(iterator, taskInfo, tableId)) {
                        iterator.close();
                        throw new IllegalStateException(com.lorbenex.polars.utils.Utils.format("Task:[{}] open table:[{}] block descriptor iterator with same id:[{}]",
                                taskInfo, tableId.name, iterator.getResourceId()));
                    }
                    return iterator;
                } finally {
                    inputLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    /**
     * Blocks until the input task ends; a stream the supervisor does not know is still closed, and
     * a close error is only logged, so the call fails only when the submission or wait itself
     * fails.
     */
    @Override
    public void releaseInput(TableIdentity tableId, BlockInputStream inputStream) {
        checkNotNull(inputStream);
        try {
            inputService.submit(() -> {
                inputLock.lock();
                try {
                    // A false result usually means this stream was released before; the release
                    // continues regardless.
                    if (!resourceSupervisor.release(inputStream)) {
                        LOGGER.error("Resource:[{}] not exist,which may be released more than one time", inputStream.getResourceId());
                    }
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LOGGER.error("Close stream with id:[{}] got error.", inputStream.getResourceId(), e);
                    }
                } finally {
                    inputLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    /**
     * Same steps as releaseInput, run on cleanService under cleanLock.
     */
    @Override
    public void releaseCleaner(TableIdentity tableId, BlockCleaner blockCleaner) {
        checkNotNull(blockCleaner);
        try {
            cleanService.submit(() -> {
                cleanLock.lock();
                try {
                    if (!resourceSupervisor.release(blockCleaner)) {
                        LOGGER.error("Resource:[{}] not exist,which may be released more than one time", blockCleaner.getResourceId());
                    }
                    try {
                        blockCleaner.close();
                    } catch (IOException e) {
                        LOGGER.error("Close stream with id:[{}] got error.", blockCleaner.getResourceId(), e);
                    }
                } finally {
                    cleanLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }


    /**
     * Steps run in order: supervisor release, freeing the table's output slot, then close. A close
     * error is logged after the slot is already free, so another task can open output on the
     * table.
     */
    @Override
    public void releaseOutput(TableIdentity tableId, BlockOutputStream outputStream) {
        checkNotNull(outputStream);
        try {
            outputService.submit(() -> {
                outputLock.lock();
                try {
                    if (!resourceSupervisor.release(outputStream)) {
                        LOGGER.error("Resource:[{}] not exist,which may be released more than one time", outputStream.getResourceId());
                    }
                    outputController.release(outputStream);
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        LOGGER.error("Close stream with id:[{}] got error.", outputStream.getResourceId(), e);
                    }
                } finally {
                    outputLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    /**
     * Same steps as releaseInput for a descriptor iterator on inputService.
     */
    @Override
    public void releaseBlockDescriptorIterator(TableIdentity tableId, BlockDescriptorIterator iterator) {
        checkNotNull(iterator);
        try {
            inputService.submit(() -> {
                inputLock.lock();
                try {
                    if (!resourceSupervisor.release(iterator)) {
                        LOGGER.error("Resource:[{}] not exist,which may be released more than one time", iterator.getResourceId());
                    }
                    try {
                        iterator.close();
                    } catch (IOException e) {
                        LOGGER.error("Close block descriptor iterator with id:[{}] got error.", iterator.getResourceId(), e);
                    }
                } finally {
                    inputLock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    /**
     * Hands the table's Storage to the consumer on the calling thread, outside any executor or
     * lock.
     */
    @Override
    public void storageApply(String schemaName, @NotNull SnapTable target, @NotNull Consumer<Storage> prepareAndCheck) {
        checkNotNull(target);
        checkNotNull(prepareAndCheck);
        prepareAndCheck.accept(getStorage(schemaName, target));
    }


    /**
     * Two maps kept in step: recordOutput writes both entries and release removes both, with the
     * resource id leading back to the table uuid.
     */
    @NotThreadSafe
    protected static class TableOutputController {
        /*
         * Open output stream of each table, keyed by table uuid,
         * and the table uuid of each output stream, keyed by resource id.
         */
        private final Map<String, BlockOutputStream> tableUuid2OutputStream = new ConcurrentHashMap<>();
        private final Map<String, String> resourceId2TableUuid = new ConcurrentHashMap<>();

        /**
         * A table is available only while no stream is recorded under its uuid.
         */
        public boolean outputAvailable(SnapTable snapTable) {
            return !tableUuid2OutputStream.containsKey(snapTable.uuid);
        }

        /**
         * Overwrites any earlier entry for the uuid; the service calls it only after
         * outputAvailable returned true.
         */
        public void recordOutput(SnapTable table, BlockOutputStream outputStream) {
            tableUuid2OutputStream.put(table.uuid, outputStream);
            resourceId2TableUuid.put(outputStream.getResourceId(), table.uuid);
        }

        /**
         * Looks up the table through the stream's resource id. A stream never recorded, or already
         * released, yields null and nothing else happens. Example: S1 recorded for T; release(S1)
         * clears both entries, and a second release(S1) finds no uuid and returns quietly.
         */
        public void release(BlockOutputStream outputStream) {
            String uuid = resourceId2TableUuid.remove(outputStream.getResourceId());
            if (uuid != null) {
                BlockOutputStream remove = tableUuid2OutputStream.remove(uuid);
                // When the uuid maps to a different stream, that stream's entry has already been
                // removed by the line above, and the error is logged.
                if (remove == null || remove != outputStream) {
                    LOGGER.error("Output stream with id:[{}] be release more than on time,which should be avoid", outputStream.getResourceId());
                }
            }
        }

        /**
         * Returns null when the table has no open output stream.
         */
        public BlockOutputStream getOutputStream(SnapTable table) {
            return tableUuid2OutputStream.get(table.uuid);
        }
    }

}
