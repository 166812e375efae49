/*
 * Runs table maintenance tasks asynchronously. submitOptimizerTask puts a task in a bounded queue,
 * and start0 starts a fixed pool of consumer threads that take tasks and dispatch them by
 * optimizer type to one of four process methods. Each process method does the following under a
 * per-type lock keyed by the task's table identifier: it unwraps the typed task info, registers a
 * freshly named task with the report client, loads the Iceberg table through the catalog manager,
 * hands it to the TableDataOptimizer and reports completion or failure. Data-file compaction,
 * manifest compaction and snapshot expiry also record the table's current snapshot id in a table
 * property afterwards. Queued tasks are consumed only after start0 has run.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;

import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消费 {@link OptimizerTaskInfo} 并实际执行参数的类{@link TableDataOptimizer}
 *
 */
public class SimpleTableOptimizerTaskExecutor extends BaseCloseable implements TableOptimizerTaskExecutor {
    /**
     * Used as a prefix: each processing attempt is named this value followed by a random UUID, so
     * two attempts of the same task get different names.
     */
    private static String taskNameSuffix = "Optimizer_";
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableOptimizerTaskExecutor.class);

    private final TableOptimizerTaskReportClient tableOptimizerTaskReportClient;
    private final TableDataOptimizer tableDataOptimizer;

    /**
     * Bounded by queueSize; put blocks once it is full, so submitters are held back to the
     * consumers' pace instead of the queue growing.
     */
    private final BlockingQueue<OptimizerTaskInfo> taskQueue;

    /**
     * One lock set per operation type. Two tasks of the same type for the same table identifier
     * run one after the other, while tasks of different types for one table do not wait on each
     * other's locks.
     */
    private final BucketReentrantLock compactDataLock = new BucketReentrantLock(64);
    private final BucketReentrantLock compactManifestLock = new BucketReentrantLock(64);
    private final BucketReentrantLock cleanOrphanLock = new BucketReentrantLock(64);
    private final BucketReentrantLock expireSnapshotLock = new BucketReentrantLock(64);

    private final CatalogManager catalogManager;
    /**
     * Created in start0, not in the constructor, so it is null until the executor is started.
     */
    private ExecutorService service;

    /**
     * Both the pool size and the number of consumer loops; one loop is submitted per thread, so
     * each pool thread is occupied by a consumer until it is interrupted.
     */
    private final int consumerSize;

    public SimpleTableOptimizerTaskExecutor(TableOptimizerTaskReportClient tableOptimizerTaskReportClient, TableDataOptimizer tableDataOptimizer,
                                            CatalogManager catalogManager, int queueSize, int consumerSize) {
        this.tableOptimizerTaskReportClient = tableOptimizerTaskReportClient;
        this.tableDataOptimizer = tableDataOptimizer;
        this.consumerSize = consumerSize;

        this.catalogManager = catalogManager;
        // ArrayBlockingQueue rejects a capacity below 1 with IllegalArgumentException, so
        // queueSize must be positive.
        this.taskQueue = new ArrayBlockingQueue<>(queueSize);
    }

    @Override
    protected void start0() {
        service = ExecutorManager.INSTANCE.applyFixed(
                "table-optimizer-task-eater",
                consumerSize
        );
        // Registered with the closer so the pool is shut down through Utils when this executor is
        // closed; the consumer loops themselves stop only once their thread's interrupt flag is
        // set.
        closer.register(() -> Utils.closeExecutorService(service));
        for(int i=0; i<consumerSize; i++) {
            // The returned futures are not kept; each eater runs until its thread is interrupted.
            service.submit(new OptimizerTaskEater());
        }
        LOGGER.info("{} start success", getClass().getSimpleName());
    }


    @Override
    public void submitOptimizerTask(OptimizerTaskInfo optimizerTaskInfo) {
        try {
            // Blocks while the queue is full. Tasks submitted before start0 wait in the queue, and
            // once it fills the caller blocks until consumers begin taking.
            taskQueue.put(optimizerTaskInfo);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so code further up the stack can still
            // see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new RuntimeException("SimpleTableOptimizerTaskExecutor put process get interrupted Exception", e);
        }
    }

    /**
     * Holds the compact-data lock for the whole run, including registration and reporting. A
     * second compaction of the same table therefore waits until this one has reported its outcome.
     */
    void processCompactDataFile(OptimizerTaskInfo task) {
        Lock lock = compactDataLock.getLock(task.tableIdentifier);
        lock.lock();
        try {
            // A new name per attempt, created before the inner try so the catch block can pass it
            // to failedTask.
            String taskName = taskNameSuffix + UUID.randomUUID();
            try {
                Optional<CompactDataFileTaskInfo> compactDataFileTaskInfo = task.unwrap(CompactDataFileTaskInfo.class);
                if (!compactDataFileTaskInfo.isPresent()) {
                    // Thrown inside the try, so a task with the wrong info type ends in failedTask
                    // with a name that was never registered, rather than reaching the consumer
                    // loop.
                    throw new IllegalArgumentException("Get error optimizer task info when compact data file, Obtained task info : " + task);
                }

                // A false result skips the work without reporting completion or failure; the task
                // is only logged and dropped.
                boolean registerRes = tableOptimizerTaskReportClient.registerTask(taskName, task);

                if (registerRes) {
                    long start = System.currentTimeMillis();
                    Table table = loadTable(compactDataFileTaskInfo.get().getTableIdentifier());
                    // Runs synchronously on this consumer thread, which stays busy until the Spark
                    // action finishes.
                    tableDataOptimizer.compactDataFile(table, compactDataFileTaskInfo.get());
                    // Completion is reported before the snapshot id is recorded. A failure while
                    // recording is only logged, since the task has already completed.
                    tableOptimizerTaskReportClient.completeTask(taskName);
                    LOGGER.info("Table optimizer task success,compact info : {}, cost {}ms", task, System.currentTimeMillis() - start);
                    try {
                        setLastCompactSnapshot(table);
                    } catch (Exception e) {
                        LOGGER.warn("Record last compact snapshot failed. Optimizer task info : " + task, e);
                    }
                } else {
                    LOGGER.warn("Register compact data failed, continue. Optimizer task info : " + task);
                }

            } catch (Throwable e) {
                // Catching Throwable means errors from loading the table, from the optimizer or
                // from completeTask all lead to failedTask. If completeTask itself throws, the
                // same name is reported as failed after the work succeeded.
                LOGGER.error("Process compact data file failed. Optimizer task info : " + task.toString(), e);
                tableOptimizerTaskReportClient.failedTask(taskName);
            }
        } finally {
            // Released in finally, so even an exception thrown by failedTask does not leave this
            // table's lock held.
            lock.unlock();
        }
    }

    /**
     * Same flow as processCompactDataFile, using the manifest lock and
     * CompactManifestFileTaskInfo.
     */
    void processCompactManifestFile(OptimizerTaskInfo task) {
        Lock lock = compactManifestLock.getLock(task.tableIdentifier);
        lock.lock();
        try {
            String taskName = taskNameSuffix + UUID.randomUUID();
            try {
                Optional<CompactManifestFileTaskInfo> compactManifestFileTaskInfo = task.unwrap(CompactManifestFileTaskInfo.class);
                if (!compactManifestFileTaskInfo.isPresent()) {
                    throw new IllegalArgumentException("Get error optimizer task info when compact manifest file, Obtained task info : " + task);
                }

                boolean registerTask = tableOptimizerTaskReportClient.registerTask(taskName, task);

                if (registerTask) {
                    long start = System.currentTimeMillis();
                    Table table = loadTable(compactManifestFileTaskInfo.get().getTableIdentifier());
                    tableDataOptimizer.compactManifestFile(table, compactManifestFileTaskInfo.get());
                    tableOptimizerTaskReportClient.completeTask(taskName);
                    LOGGER.info("Table optimizer task success,compact info : {}, cost {}ms", task, System.currentTimeMillis() - start);
                    try {
                        // The snapshot id is recorded after a manifest rewrite too; as with data
                        // files, a failure here is only logged.
                        setLastCompactSnapshot(table);
                    } catch (Exception e) {
                        LOGGER.warn("Record last compact snapshot failed. Optimizer task info : " + task, e);
                    }
                } else {
                    LOGGER.warn("Register compact manifest failed, continue. Optimizer task info : " + task);
                }

            } catch (Throwable e) {
                LOGGER.error("Process compact manifest file failed. Optimizer task info : " + task.toString(), e);
                tableOptimizerTaskReportClient.failedTask(taskName);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same flow under the expire-snapshot lock; the snapshot id recorded afterwards is whichever
     * snapshot is current once expiry has committed.
     */
    void processExpireSnapshot(OptimizerTaskInfo task) {
        Lock lock = expireSnapshotLock.getLock(task.tableIdentifier);
        lock.lock();
        try {
            String taskName = taskNameSuffix + UUID.randomUUID();
            try {
                Optional<ExpireSnapshotTaskInfo> expireSnapshotTaskInfo = task.unwrap(ExpireSnapshotTaskInfo.class);
                if (!expireSnapshotTaskInfo.isPresent()) {
                    throw new IllegalArgumentException("Get error optimizer task info when expire snapshot file, Obtained task info : " + task);
                }

                boolean registerTask = tableOptimizerTaskReportClient.registerTask(taskName, task);

                if (registerTask) {
                    long start = System.currentTimeMillis();
                    Table table = loadTable(expireSnapshotTaskInfo.get().getTableIdentifier());
                    tableDataOptimizer.expireSnapshots(table, expireSnapshotTaskInfo.get());
                    tableOptimizerTaskReportClient.completeTask(taskName);
                    LOGGER.info("Table optimizer task success,compact info : {}, cost {}ms", task, System.currentTimeMillis() - start);
                    try {
                        setLastCompactSnapshot(table);
                    } catch (Exception e) {
                        LOGGER.warn("Record last compact snapshot failed. Optimizer task info : " + task, e);
                    }
                } else {
                    LOGGER.warn("Register expire snapshot failed, continue. Optimizer task info : " + task);
                }

            } catch (Throwable e) {
                LOGGER.error("Process expire snapshot failed. Optimizer task info : " + task.toString(), e);
                tableOptimizerTaskReportClient.failedTask(taskName);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same flow as the other process methods, except that no snapshot id is recorded after orphan
     * cleanup.
     */
    void processCleanOrphanFile(OptimizerTaskInfo task) {
        Lock lock = cleanOrphanLock.getLock(task.tableIdentifier);
        lock.lock();
        try {
            String taskName = taskNameSuffix + UUID.randomUUID();
            try {
                Optional<CleanOrphanTaskInfo> cleanOrphanTaskInfo = task.unwrap(CleanOrphanTaskInfo.class);
                if (!cleanOrphanTaskInfo.isPresent()) {
                    throw new IllegalArgumentException("Get error optimizer task info when expire snapshot file, Obtained task info : " + task);
                }

                boolean registerTask = tableOptimizerTaskReportClient.registerTask(taskName, task);

                if (registerTask) {
                    long start = System.currentTimeMillis();
                    Table table = loadTable(cleanOrphanTaskInfo.get().getTableIdentifier());
                    tableDataOptimizer.cleanOrphanFile(table, cleanOrphanTaskInfo.get());
                    tableOptimizerTaskReportClient.completeTask(taskName);
                    LOGGER.info("Table optimizer task success,compact info : {}, cost {}ms", task, System.currentTimeMillis() - start);
                } else {
                    LOGGER.warn("Register clean orphan failed, continue. Optimizer task info : " + task);
                }

            } catch (Throwable e) {
                LOGGER.error("Process clean orphan file failed. Optimizer task info : " + task.toString(), e);
                tableOptimizerTaskReportClient.failedTask(taskName);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resolves the catalog by table-space name and builds an Iceberg identifier with the schema
     * name as a single-level namespace. For example, table space lake, schema sales and table
     * orders loads sales.orders from catalog lake. A missing catalog fails the precondition, and
     * the calling process method turns that into failedTask.
     */
    private Table loadTable(TableIdentifier tableIdentifier) {
        Optional<Catalog> catalog = catalogManager.getCatalog(tableIdentifier.getTableSpaceName());
        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + tableIdentifier.getTableSpaceName());
        return catalog.get().loadTable(org.apache.iceberg.catalog.TableIdentifier.of(
                Namespace.of(tableIdentifier.getSchemaName()), tableIdentifier.getTableName()
        ));
    }

    // Records the table's current snapshot id as the last compacted snapshot in its properties
    private void setLastCompactSnapshot(Table table) {
        // Reloads metadata so that currentSnapshot reflects the latest committed state, including
        // the commit made by the optimizer step.
        table.refresh();
        Snapshot snapshot = table.currentSnapshot();
        // A table with no snapshots has no current snapshot, and the property is then left
        // unchanged.
        if (snapshot != null) {
            // The property update is a separate commit that can fail on its own, which is why
            // callers catch it and only log.
            table.updateProperties()
                    .set("lastCompactSnapshotId", String.valueOf(snapshot.snapshotId()))
                    .commit();
        }
    }

    private class OptimizerTaskEater implements Runnable {
        @Override
        public void run() {
            // The loop ends only when the interrupt flag is found set at the top of an iteration.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Blocks while the queue is empty; an interrupt while waiting here throws
                    // InterruptedException, handled below.
                    OptimizerTaskInfo task = taskQueue.take();
                    LOGGER.info("Get optimizer task from queue, task info : " + task.toString());
                    // A null optimizer type makes this switch throw NullPointerException. Like the
                    // default case, that is logged by the Throwable handler and the loop moves on.
                    switch (task.getOptimizerType()) {
                        case COMPACT_DATA_FILE : processCompactDataFile(task); break;
                        case COMPACT_MANIFEST_FILE : processCompactManifestFile(task); break;
                        case EXPIRE_SNAPSHOT : processExpireSnapshot(task); break;
                        case CLEAN_ORPHAN_FILE : processCleanOrphanFile(task); break;
                        default: throw new UnsupportedOperationException("Can't support optimizer type " + task.getOptimizerType());
                    }
                } catch (InterruptedException e) {
                    // Restores the flag cleared by the exception so the while condition sees it
                    // and the loop exits.
                    Thread.currentThread().interrupt();
                    LOGGER.warn("Optimizer task eater got interrupt, exit");
                }catch (Throwable t) {
                    // Any other error, such as an unsupported type, is logged and the loop takes
                    // the next task, so one bad task does not stop this consumer.
                    LOGGER.error("Optimizer task eater got error, print and continue", t);
                }
            }
        }
    }
}
