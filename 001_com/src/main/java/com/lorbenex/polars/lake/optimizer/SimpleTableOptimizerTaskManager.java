/*
 * Tracks which optimizer tasks are running on which cluster node and decides whether a new task
 * may start on an Iceberg table. A task may start only when the table's "in progress" property for
 * that task type is not "true" and the type's interval has passed since its last recorded success.
 * Registering commits that property as "true". Fail, complete, crash and finish clear it again,
 * and completion also stamps the success time and bumps a success counter. The two maps change
 * together under one lock, and a node must be added by the nested listener before any task can be
 * registered on it.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.cluster.ClusterWorkerStatusListener;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Sets;
import com.lorbenex.polars.tools.Pair;

import java.sql.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.iceberg.Table;
import org.apache.iceberg.UpdateProperties;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.TableIdentifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1.维护正在做任务的节点信息
 * 2.判断当前表是否可以运行优化
 * 3.判断任务是否能被成功调度
 */
public class SimpleTableOptimizerTaskManager implements TableOptimizerTaskManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableOptimizerTaskManager.class);

    /**
     * Running node to the names of its current tasks; a node gets an entry only when it reaches
     * running, and registration is refused for any node without one.
     */
    private final Map<SnapRoleIdentity, Set<String>> node2TaskNamesMap = new ConcurrentHashMap<>();

    /**
     * Task name to its task info and owning node; every name here is also in that node's set in
     * node2TaskNamesMap, and the lock keeps the two maps in step.
     */
    private final Map<String, Pair<OptimizerTaskInfo, SnapRoleIdentity>> taskName2Info = new ConcurrentHashMap<>();

    private final CatalogManager catalogManager;

    /**
     * Serializes registration, removal and node crash or finish, so the read of a table's progress
     * flag and the commit setting it happen with no other call in between; getTask reads without
     * it.
     */
    private final Lock lock = new ReentrantLock();

    public SimpleTableOptimizerTaskManager(CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    /**
     * Returns false when the table is busy or too soon after its last success, throws for an
     * unknown node, catalog or type or a duplicate name, and returns true once the flag is
     * committed and both maps are updated.
     */
    public boolean registerTask(String taskName, OptimizerTaskInfo optimizerTaskInfo, SnapRoleIdentity snapRoleIdentity) {
        lock.lock();
        try {
            LOGGER.info("Start register table optimizer task, name : {}   task info : {}", taskName, optimizerTaskInfo.toString());
            long start = System.currentTimeMillis();
            Set<String> taskNames = node2TaskNamesMap.get(snapRoleIdentity);
            // The node must have been added through the listener's init2Running; a crashed or
            // finished node has been removed and is rejected here.
            Preconditions.checkArgument(taskNames != null, String.format("The node %s doesn't exist", snapRoleIdentity.toString()));
            // The catalog is chosen by the table-space name, and the Iceberg namespace is the
            // schema name.
            Catalog catalog = getCatalog(optimizerTaskInfo.getTableIdentifier().getTableSpaceName());
            Table table = catalog.loadTable(TableIdentifier.of(Namespace.of(optimizerTaskInfo.tableIdentifier.getSchemaName()), optimizerTaskInfo.tableIdentifier.getTableName()));
            Preconditions.checkNotNull(table, "Can't find table : " + optimizerTaskInfo.tableIdentifier);
            Map<String, String> tableCurrentProperties = table.properties();
            Pair<OptimizerTaskInfo, SnapRoleIdentity> exist = taskName2Info.get(taskName);
            // A duplicate name throws rather than returning false, so callers need names unique
            // among live tasks.
            Preconditions.checkArgument(exist == null, "Task poll has contained the task : " + taskName);
            // Each case below repeats one pattern with that type's own flag, last-success and
            // interval property keys.
            switch (optimizerTaskInfo.type) {
                case COMPACT_DATA_FILE: {
                    String isCompactData = tableCurrentProperties.get(OptimizerTableProperties.IS_COMPACTING_DATA_FILE.getKey());
                    // A table that never succeeded has last time 0, so the interval check passes
                    // at once; a value that is not numeric makes parseLong throw.
                    long lastCompactDataFileTimestamp = Long.parseLong(tableCurrentProperties.
                            getOrDefault(OptimizerTableProperties.LAST_COMPACT_DATA_FILE_TIME.getKey(), "0"));
                    long compactDataFileInterval = Long.parseLong(tableCurrentProperties
                            .getOrDefault(OptimizerTableProperties.TABLE_COMPACT_DATA_FILE_INTERVAL.getKey(), OptimizerTableProperties.TABLE_COMPACT_DATA_FILE_INTERVAL.getDefault_value()));
                    // Example: last success 1000, interval 3600000, now 2000000 gives 1999000 <
                    // 3600000, so the task is refused; a flag of "true" in any case refuses
                    // regardless of time.
                    if ((isCompactData != null && isCompactData.equalsIgnoreCase("true")) || System.currentTimeMillis() - lastCompactDataFileTimestamp < compactDataFileInterval) {
                        LOGGER.info("Register compact data file task failed, register info : [isDoing:{}    lastSuccessTime:{}    interval:{}ms]",
                                isCompactData, new Date(lastCompactDataFileTimestamp), compactDataFileInterval);
                        return false;
                    }
                    // The flag is committed before the maps are touched; if the commit throws,
                    // nothing is registered and the lock is still released by finally.
                    table.updateProperties().set(OptimizerTableProperties.IS_COMPACTING_DATA_FILE.getKey(), "true").commit();
                    break;
                }
                case COMPACT_MANIFEST_FILE: {
                    String isCompactManifest = tableCurrentProperties.get(OptimizerTableProperties.IS_COMPACTING_MANIFEST_FILE.getKey());
                    long lastCompactManifestFileTimestamp = Long.parseLong(tableCurrentProperties.
                            getOrDefault(OptimizerTableProperties.LAST_COMPACT_MANIFEST_FILE_TIME.getKey(), "0"));
                    long compactManifestFileInterval = Long.parseLong(tableCurrentProperties
                            .getOrDefault(OptimizerTableProperties.TABLE_COMPACT_MANIFEST_FILE_INTERVAL.getKey(), OptimizerTableProperties.TABLE_COMPACT_MANIFEST_FILE_INTERVAL.getDefault_value()));
                    if ((isCompactManifest != null && isCompactManifest.equalsIgnoreCase("true")) || System.currentTimeMillis() - lastCompactManifestFileTimestamp < compactManifestFileInterval) {
                        LOGGER.info("Register compact manifest file task failed, register info : [isDoing:{}    lastSuccessTime:{}    interval:{}ms]",
                                isCompactManifest, new Date(lastCompactManifestFileTimestamp), compactManifestFileInterval);
                        return false;
                    }
                    table.updateProperties().set(OptimizerTableProperties.IS_COMPACTING_MANIFEST_FILE.getKey(), "true").commit();
                    break;
                }
                case CLEAN_ORPHAN_FILE: {
                    String isCleanOrphan = tableCurrentProperties.get(OptimizerTableProperties.IS_CLEAN_ORPHAN_FILE.getKey());
                    long lastCleanOrphanFileTimestamp = Long.parseLong(tableCurrentProperties.
                            getOrDefault(OptimizerTableProperties.LAST_CLEAN_ORPHAN_FILE.getKey(), "0"));
                    long cleanTableInterval = Long.parseLong(tableCurrentProperties
                            .getOrDefault(OptimizerTableProperties.TABLE_CLEAN_ORPHAN_INTERVAL.getKey(), OptimizerTableProperties.TABLE_CLEAN_ORPHAN_INTERVAL.getDefault_value()));
                    if ((isCleanOrphan != null && isCleanOrphan.equalsIgnoreCase("true")) || System.currentTimeMillis() - lastCleanOrphanFileTimestamp < cleanTableInterval) {
                        LOGGER.info("Register clean orphan file task failed, register info : [isDoing:{}    lastSuccessTime:{}    interval:{}ms]",
                                isCleanOrphan, new Date(lastCleanOrphanFileTimestamp), cleanTableInterval);
                        return false;
                    }
                    table.updateProperties().set(OptimizerTableProperties.IS_CLEAN_ORPHAN_FILE.getKey(), "true").commit();
                    break;
                }
                case EXPIRE_SNAPSHOT: {
                    String isExpireSnapshot = tableCurrentProperties.get(OptimizerTableProperties.IS_EXPIRE_SNAPSHOT.getKey());
                    long lastExpireSnapshotTimestamp = Long.parseLong(tableCurrentProperties.
                            getOrDefault(OptimizerTableProperties.LAST_EXPIRE_SNAPSHOT_TIME.getKey(), "0"));
                    long expireSnapshotInterval = Long.parseLong(tableCurrentProperties
                            .getOrDefault(OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_INTERVAL.getKey(), OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_INTERVAL.getDefault_value()));
                    if ((isExpireSnapshot != null && isExpireSnapshot.equalsIgnoreCase("true")) || System.currentTimeMillis() - lastExpireSnapshotTimestamp < expireSnapshotInterval) {
                        LOGGER.info("Register expire snapshot task failed, register info : [isDoing:{}    lastSuccessTime:{}    interval:{}ms]",
                                isExpireSnapshot, new Date(lastExpireSnapshotTimestamp), expireSnapshotInterval);
                        return false;
                    }
                    table.updateProperties().set(OptimizerTableProperties.IS_EXPIRE_SNAPSHOT.getKey(), "true").commit();
                    break;
                }
                default:
                    throw new UnsupportedOperationException("Can't support type : " + optimizerTaskInfo.type);
            }
            // Reached only after a successful flag commit, so in-memory entries never exist for a
            // table whose flag was left unset.
            taskName2Info.put(taskName, Pair.create(optimizerTaskInfo, snapRoleIdentity));
            taskNames.add(taskName);
            LOGGER.info("Register table optimizer task success, name : {}   task info : {}    cost : {}ms", taskName, optimizerTaskInfo.toString(), System.currentTimeMillis() - start);
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlike setTablePropertyWhenExitOptimize, a missing catalog here is an error rather than a
     * warning.
     */
    private Catalog getCatalog(String dbName) {
        Optional<Catalog> catalog = catalogManager.getCatalog(dbName);
        if (!catalog.isPresent()) {
            throw new IllegalArgumentException("Can't find catalog : " + dbName);
        }
        return catalog.get();
    }


    /**
     * Clears the progress flag without touching the last-success time or count, so the type can be
     * registered again as soon as its interval since the earlier success has passed.
     */
    public void failedTask(String taskName) {
        removeTaskAndSetStatusOrTime(taskName, false);
        LOGGER.info("Failed optimizer task : " + taskName);
    }

    /**
     * An unknown name does nothing, so a second fail or complete call for the same name, or one
     * arriving after its node crashed, is a no-op.
     */
    private void removeTaskAndSetStatusOrTime(String taskName, boolean setLastTime) {
        lock.lock();
        try {
            Pair<OptimizerTaskInfo, SnapRoleIdentity> remove = taskName2Info.remove(taskName);
            if (remove != null) {
                Set<String> tasks = node2TaskNamesMap.get(remove.getValue());
                OptimizerTaskInfo optimizerTaskInfo = remove.getKey();
                // The owner's set has to exist because crash and finish remove the node's set and
                // its tasks from taskName2Info together under this lock.
                Preconditions.checkArgument(tasks != null, "Should have task collector");
                tasks.remove(taskName);
                // The table write happens while the lock is held, so a new registration cannot
                // read the old "true" flag between map removal and flag reset.
                setTablePropertyWhenExitOptimize(optimizerTaskInfo, setLastTime);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resets the task type's progress flag to "false"; with setLastTime it also records now as the
     * last success and adds one to the success count, all in one commit. A missing catalog or
     * table only logs a warning.
     */
    private void setTablePropertyWhenExitOptimize(OptimizerTaskInfo optimizerTaskInfo, boolean setLastTime) {
        Optional<Catalog> catalog = catalogManager.getCatalog(optimizerTaskInfo.tableIdentifier.getTableSpaceName());
        if (catalog.isPresent()) {
            Table table = catalog.get().loadTable(TableIdentifier.of(Namespace.of(optimizerTaskInfo.tableIdentifier.getSchemaName()), optimizerTaskInfo.tableIdentifier.getTableName()));
            if (table != null) {
                switch (optimizerTaskInfo.type) {
                    case COMPACT_DATA_FILE: {
                        UpdateProperties updateCompactDataProp = table.updateProperties();
                        updateCompactDataProp.set(OptimizerTableProperties.IS_COMPACTING_DATA_FILE.getKey(), "false");
                        if (setLastTime) {
                            // The count is read from the loaded table's properties: "3" becomes
                            // "4", and an absent count becomes "1".
                            updateCompactDataProp
                                    .set(OptimizerTableProperties.LAST_COMPACT_DATA_FILE_TIME.getKey(), String.valueOf(System.currentTimeMillis()))
                                    .set(OptimizerTableProperties.COMPACT_DATA_FILE_SUCCESS_COUNT.getKey(), String.valueOf(Integer.parseInt(table.properties().getOrDefault(OptimizerTableProperties.COMPACT_DATA_FILE_SUCCESS_COUNT.getKey(), "0")) + 1));
                        }
                        updateCompactDataProp.commit();
                        break;
                    }
                    case COMPACT_MANIFEST_FILE: {
                        UpdateProperties updateCompactManifestProp = table.updateProperties();
                        updateCompactManifestProp.set(OptimizerTableProperties.IS_COMPACTING_MANIFEST_FILE.getKey(), "false");
                        if (setLastTime) {
                            updateCompactManifestProp
                                    .set(OptimizerTableProperties.LAST_COMPACT_MANIFEST_FILE_TIME.getKey(), String.valueOf(System.currentTimeMillis()))
                                    .set(OptimizerTableProperties.COMPACT_MANIFEST_FILE_SUCCESS_COUNT.getKey(), String.valueOf(Integer.parseInt(table.properties().getOrDefault(OptimizerTableProperties.COMPACT_MANIFEST_FILE_SUCCESS_COUNT.getKey(), "0")) + 1));
                        }
                        updateCompactManifestProp.commit();
                        break;
                    }
                    case CLEAN_ORPHAN_FILE: {
                        UpdateProperties updateCleanOrphanFileProp = table.updateProperties();
                        updateCleanOrphanFileProp.set(OptimizerTableProperties.IS_CLEAN_ORPHAN_FILE.getKey(), "false");
                        if (setLastTime) {
                            updateCleanOrphanFileProp
                                    .set(OptimizerTableProperties.LAST_CLEAN_ORPHAN_FILE.getKey(), String.valueOf(System.currentTimeMillis()))
                                    .set(OptimizerTableProperties.CLEAN_ORPHAN_FILE_SUCCESS_COUNT.getKey(), String.valueOf(Integer.parseInt(table.properties().getOrDefault(OptimizerTableProperties.CLEAN_ORPHAN_FILE_SUCCESS_COUNT.getKey(), "0")) + 1));
                        }
                        updateCleanOrphanFileProp.commit();
                        break;
                    }
                    case EXPIRE_SNAPSHOT: {
                        UpdateProperties updateExpireSnapshotProp = table.updateProperties();
                        updateExpireSnapshotProp.set(OptimizerTableProperties.IS_EXPIRE_SNAPSHOT.getKey(), "false");
                        if (setLastTime) {
                            updateExpireSnapshotProp
                                    .set(OptimizerTableProperties.LAST_EXPIRE_SNAPSHOT_TIME.getKey(), String.valueOf(System.currentTimeMillis()))
                                    .set(OptimizerTableProperties.EXPIRE_SNAPSHOT_SUCCESS_COUNT.getKey(), String.valueOf(Integer.parseInt(table.properties().getOrDefault(OptimizerTableProperties.EXPIRE_SNAPSHOT_SUCCESS_COUNT.getKey(), "0")) + 1));
                        }
                        updateExpireSnapshotProp.commit();
                        break;
                    }
                    default:
                        throw new UnsupportedOperationException("Can't support type : " + optimizerTaskInfo.type);
                }
            } else {
                // The placeholder becomes "and set last time" only on the completion path, and is
                // empty otherwise.
                LOGGER.warn("Can't find table when do remove {} task process, table info : {}", setLastTime ? "and set last time" : "", optimizerTaskInfo.tableIdentifier);
            }
        } else {
            LOGGER.warn("Can't find catalog when do remove {} task process, catalog name : {}", setLastTime ? "and set last time" : "", optimizerTaskInfo.tableIdentifier.getTableSpaceName());
        }

    }

    /**
     * The only path that sets the last-success time and the count, which starts the next interval
     * wait.
     */
    public void completeTask(String taskName) {
        removeTaskAndSetStatusOrTime(taskName, true);
        LOGGER.info("Complete optimizer task : " + taskName);
    }

    /**
     * Reads without the lock; the result may already be stale once returned.
     */
    public Optional<Pair<OptimizerTaskInfo, SnapRoleIdentity>> getTask(String name) {
        return Optional.ofNullable(taskName2Info.get(name));
    }

    /**
     * putIfAbsent gives an empty concurrent set to a new node; adding the same node twice throws.
     */
    private void addNode(SnapRoleIdentity snapRoleIdentity) {
        Set<String> taskSet = node2TaskNamesMap.putIfAbsent(snapRoleIdentity, Sets.newConcurrentHashSet());
        Preconditions.checkArgument(taskSet == null, String.format("The node : %s has been existed", snapRoleIdentity.toString()));
    }

    /**
     * Removing the node's set first makes any later registerTask for it fail; each of its live
     * tasks then has its flag cleared with no success recorded.
     */
    private void crashNode(SnapRoleIdentity snapRoleIdentity) {
        lock.lock();
        try {
            Set<String> tasks = node2TaskNamesMap.remove(snapRoleIdentity);
            if (tasks != null) {
                for (String taskName : tasks) {
                    Pair<OptimizerTaskInfo, SnapRoleIdentity> remove = taskName2Info.remove(taskName);
                    if (remove != null) {
                        setTablePropertyWhenExitOptimize(remove.getKey(), false);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Handled like a crash, but logged as an error because a finished node is expected to hold no
     * tasks.
     */
    private void finishNode(SnapRoleIdentity snapRoleIdentity) {
        lock.lock();
        try {
            Set<String> tasks = node2TaskNamesMap.remove(snapRoleIdentity);
            if (tasks != null) {
                LOGGER.error("Node : {} finished,but found existed task.Crash them. Existed task : {}", snapRoleIdentity, tasks);
                for (String taskName : tasks) {
                    Pair<OptimizerTaskInfo, SnapRoleIdentity> remove = taskName2Info.remove(taskName);
                    if (remove != null) {
                        setTablePropertyWhenExitOptimize(remove.getKey(), false);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Connects cluster worker state changes to this manager: running adds the node, while crash
     * and finish release its tasks and table flags.
     */
    public static class NodeStateChangeListener implements ClusterWorkerStatusListener {

        private final SimpleTableOptimizerTaskManager taskManager;

        public NodeStateChangeListener(SimpleTableOptimizerTaskManager taskManager) {
            this.taskManager = taskManager;
        }


        /**
         * Nothing is tracked until the node is running.
         */
        @Override
        public void init(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void init2Running(SnapRoleIdentity roleIdentity) {
            taskManager.addNode(roleIdentity);
        }

        /**
         * A missing node keeps its tasks and flags; only crash or finish releases them.
         */
        @Override
        public void x2Missing(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void x2Crash(SnapRoleIdentity roleIdentity) {
            taskManager.crashNode(roleIdentity);
        }

        @Override
        public void x2Finish(SnapRoleIdentity roleIdentity) {
            taskManager.finishNode(roleIdentity);
        }
    }
}
