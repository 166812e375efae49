/*
 * Tracks shared and exclusive locks on single columns of tables, within this process. Each public
 * method takes the one ReentrantLock, finds or creates the TableLockNode for the table in
 * tableLockNodeMap, and delegates to its column methods. There, each locked column maps to a
 * ColumnLockNode carrying a mode and a hold count. A lock call either takes every requested column
 * or changes none, and an unlock call checks every column before releasing any. A table's node
 * leaves the map once its last column lock is released, and close empties the map.
 */
package com.lorbenex.polars.core.lock;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.LogTools;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Title: DBTableDataLockManager
 * @Description: 默认实现的 TableDataLockManager
 */
public class DBTableDataLockManager implements TableDataLockManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(DBTableDataLockManager.class);

    /**
     * Guards tableLockNodeMap and every node inside it, because the map and the nested classes use
     * plain HashMaps. It must be reentrant, because the IfExists methods call the check and unlock
     * methods while already holding it.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * One TableLockNode per table with at least one column lock. The exception is a lock call
     * given no columns, which succeeds and leaves an empty node behind.
     */
    protected Map<TableIdentity, TableLockNode> tableLockNodeMap = new HashMap<>();

    /**
     * Takes shared locks on the given columns. taskName is stored as lock info only on columns
     * that were not already held.
     */
    @Override
    public boolean tryLockShare(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            // The node is created before the attempt. If the attempt fails, the table already had
            // a conflicting column lock, so the node is not left empty.
            TableLockNode tableLockNode = tableLockNodeMap.computeIfAbsent(tableIdentity, TableLockNode::new);
            return tableLockNode.tryLockColumnShared(taskName, columns);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops the lock state of every table at once, without checking whether any task still holds a
     * lock.
     */
    @Override
    public void close() throws IOException {
        lock.lock();
        try {
            tableLockNodeMap.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Releases one shared hold on each given column. taskName is not consulted, so the columns
     * alone decide what is released.
     */
    @Override
    public void unlockShare(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            // A table with no node has nothing locked. The check fails with the table named in the
            // message instead of going on with a null node.
            TableLockNode tableLockNode = Preconditions.checkNotNull(tableLockNodeMap.get(tableIdentity),
                    "The table:[%s] lock not exist", tableIdentity);
            tableLockNode.unlockColumnShared(columns);
            // Removing an emptied node keeps the map to tables with live locks; a later lock call
            // recreates the node.
            if (tableLockNode.isEmpty()) {
                tableLockNodeMap.remove(tableIdentity);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes exclusive locks on the given columns, returning false if any of them is held in any
     * mode.
     */
    @Override
    public boolean tryLockExclusive(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            TableLockNode tableLockNode = tableLockNodeMap.computeIfAbsent(tableIdentity, TableLockNode::new);
            return tableLockNode.tryLockColumnExclusive(taskName, columns);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Releases the exclusive locks on the given columns. As in unlockShare, taskName is not used
     * to match the holder.
     */
    @Override
    public void unlockExclusive(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            TableLockNode tableLockNode = Preconditions.checkNotNull(tableLockNodeMap.get(tableIdentity),
                    "The table:[%s] lock not exist", tableIdentity);
            tableLockNode.unlockColumnExclusive(columns);
            if (tableLockNode.isEmpty()) {
                tableLockNodeMap.remove(tableIdentity);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * True only when the table has a node and every given column is held in shared mode. With no
     * columns and an existing node, it returns true.
     */
    @Override
    public boolean isShareLock(TableIdentity tableIdentity, Column... columns) {
        lock.lock();
        try {
            TableLockNode lockNode = tableLockNodeMap.get(tableIdentity);
            if (lockNode == null) {
                return false;
            }
            return lockNode.isColumnShare(columns);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs the check and the release under one hold of the lock, so no other thread can change the
     * columns in between. If any column is not held exclusively, nothing is released.
     */
    @Override
    public void unlockExclusiveIfExists(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            if (isExclusiveLock(tableIdentity, columns)) {
                unlockExclusive(tableIdentity, taskName, columns);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same pattern for shared locks. Each call removes only one shared hold per column, so a
     * column shared twice needs two calls.
     */
    @Override
    public void unlockShareIfExists(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            if (isShareLock(tableIdentity, columns)) {
                unlockShare(tableIdentity, taskName, columns);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * True only when the table has a node and every given column is held exclusively.
     */
    @Override
    public boolean isExclusiveLock(TableIdentity tableIdentity, Column... columns) {
        lock.lock();
        try {
            TableLockNode lockNode = tableLockNodeMap.get(tableIdentity);
            if (lockNode == null) {
                return false;
            }
            return lockNode.isColumnExclusive(columns);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Lock state of one column: its mode, the info of the task that created it, and how many holds
     * it carries. Equality and hash use the column alone.
     */
    @NotThreadSafe
    public static class ColumnLockNode {
        private final Column column;
        protected TableDataLockMode mode;
        /**
         * Set by the first holder only. Later shared holders raise the count but leave this value
         * unchanged.
         */
        protected String lockInfo;
        /**
         * Hold count: 1 for an exclusive lock, and one per shared acquisition for a shared lock.
         */
        protected AtomicInteger lockCount = new AtomicInteger(0);

        public ColumnLockNode(TableDataLockMode mode, Column column, String lockInfo) {
            // A column needs a serialPosition of zero or more; a negative value fails this
            // argument check.
            Preconditions.checkArgument(column.serialPosition >= 0,
                    "The column:[%s] must provide serial number", column);
            this.mode = mode;
            this.lockInfo = lockInfo;
            this.column = column;
        }

        public int increaseAndGet() {
            return this.lockCount.incrementAndGet();
        }

        public int decrementAndGet() {
            return this.lockCount.decrementAndGet();
        }

        public int getCount() {
            return this.lockCount.get();
        }

        public String getLockInfo() {
            return lockInfo;
        }

        public void setLockInfo(String lockInfo) {
            this.lockInfo = lockInfo;
        }

        public TableDataLockMode getMode() {
            return mode;
        }

        public void setMode(TableDataLockMode mode) {
            this.mode = mode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ColumnLockNode that = (ColumnLockNode) o;
            return Objects.equals(column, that.column);
        }

        @Override
        public int hashCode() {
            return Objects.hash(column);
        }
    }

    /**
     * All column locks of one table, keyed by Column, with no locking of its own. The enclosing
     * manager calls it only while holding its lock. Equality and hash use the table identity
     * alone.
     */
    @NotThreadSafe
    public static class TableLockNode {
        //don't care whether the tableIdentity's lock mode be exclusive or shared,all lock by columns.
        private final TableIdentity tableIdentity;
        protected Map<Column, ColumnLockNode> columnLockNodes = new HashMap<>();

        public TableLockNode(TableIdentity tableIdentity) {
            this.tableIdentity = tableIdentity;
        }

        /**
         * All or nothing: first checks that none of the columns has any lock, then creates an
         * EXCLUSIVE node with count 1 for each. Example: with column a held shared, a request for
         * a and b returns false and leaves b unlocked.
         */
        public boolean tryLockColumnExclusive(String lockInfo, Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                if (columnLockNodes.containsKey(columns[i])) {
                    return false;
                }
            }
            for (int i = 0; i < columns.length; i++) {
                ColumnLockNode value = new ColumnLockNode(TableDataLockMode.EXCLUSIVE, columns[i], lockInfo);
                value.increaseAndGet();
                columnLockNodes.put(columns[i], value);
            }
            return true;
        }

        public boolean isEmpty() {
            return columnLockNodes.isEmpty();
        }

        /**
         * Succeeds unless some column is held in a mode other than SHARED. Example: a is shared by
         * task1 with count 1. task2 asking for a and b raises a to 2, keeping task1 as its info,
         * and creates b with count 1 under task2.
         */
        public boolean tryLockColumnShared(String lockInfo, Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                ColumnLockNode columnLockNode = columnLockNodes.get(columns[i]);
                if (columnLockNode != null && columnLockNode.mode != TableDataLockMode.SHARED) {
                    return false;
                }
            }
            for (int i = 0; i < columns.length; i++) {
                ColumnLockNode columnLockNode = columnLockNodes.get(columns[i]);
                if (columnLockNode == null) {
                    ColumnLockNode value = new ColumnLockNode(TableDataLockMode.SHARED, columns[i], lockInfo);
                    value.increaseAndGet();
                    columnLockNodes.put(columns[i], value);
                } else {
                    columnLockNode.increaseAndGet();
                }
            }
            return true;
        }

        /**
         * Stops at the first column that is missing or not EXCLUSIVE. An empty column list yields
         * true.
         */
        public boolean isColumnExclusive(Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                ColumnLockNode columnLockNode = columnLockNodes.get(columns[i]);
                if (columnLockNode == null) {
                    return false;
                }
                if (columnLockNode.mode != TableDataLockMode.EXCLUSIVE) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Validates every column before removing any, so a bad column throws IllegalStateException
         * with no lock released.
         */
        public void unlockColumnExclusive(Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                ColumnLockNode columnLockNode = columnLockNodes.get(columns[i]);
                if (columnLockNode == null) {
                    throw new IllegalStateException(Utils.format("The column:[{}] lock missing", columns[i]));
                }
                if (columnLockNode.mode != TableDataLockMode.EXCLUSIVE) {
                    throw new IllegalStateException(Utils.format("The column:[{}] should be exclusive mode,but is:[{}] ",
                            columns[i], columnLockNode.mode));
                }
                // A count other than 1 is only logged as a critical error; the release still goes
                // ahead.
                if (columnLockNode.getCount() != 1) {
                    LogTools.criticalErrorDisplay(LOGGER, "The column:[{}]  exclusive lock counter must be zero.", columns[i]);
                }
            }
            // The whole node is removed whatever its count, so one call fully frees each column.
            for (Column column : columns) {
                ColumnLockNode removed = columnLockNodes.remove(column);
                if (removed != null) {
                    removed.decrementAndGet();
                }
            }
        }

        public boolean isColumnShare(Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                ColumnLockNode columnLockNode = columnLockNodes.get(columns[i]);
                if (columnLockNode == null) {
                    return false;
                }
                if (columnLockNode.mode != TableDataLockMode.SHARED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Private, but callable from the enclosing manager because this is a nested class. Like
         * unlockColumnExclusive, it validates all columns first, then takes one hold off each.
         */
        private void unlockColumnShared(Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                ColumnLockNode columnLockNode = columnLockNodes.get(columns[i]);
                if (columnLockNode == null) {
                    throw new IllegalStateException(Utils.format("The column:[{}] lock missing", columns[i]));
                }
                if (columnLockNode.mode != TableDataLockMode.SHARED) {
                    throw new IllegalStateException(Utils.format("The column:[{}] should be shared mode,but is:[{}] ",
                            columns[i], columnLockNode.mode));
                }
            }
            for (Column column : columns) {
                ColumnLockNode columnLockNode = columnLockNodes.get(column);
                // A column leaves the map only when its last shared hold goes. Example: count 2
                // becomes 1 and the column stays; count 1 becomes 0 and the column is removed.
                if (columnLockNode.decrementAndGet() == 0) {
                    columnLockNodes.remove(column);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TableLockNode that = (TableLockNode) o;
            return Objects.equals(tableIdentity, that.tableIdentity);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tableIdentity);
        }
    }

}
