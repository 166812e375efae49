/*
 * Wraps another TableDataLockManager and records, per table, each column lock this wrapper
 * acquired and has not yet released. Lock and unlock calls go to the delegate first and then
 * update the TaskLockRecord, all under one ReentrantLock that also guards the closed flag. isSafe
 * reports whether nothing is still recorded, and the first close hands each remaining recorded
 * pair to a LeakLockConsumer, then clears the record. isShareLock and isExclusiveLock ask the
 * delegate directly, without the record or the lock.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.lock.TableDataLockMode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.tools.LogTools;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionTableLockManager implements TableDataLockManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionTableLockManager.class);

    /**
     * Tracks only locks acquired through this wrapper; locks taken directly on the delegate are
     * not recorded.
     */
    protected final TaskLockRecord record = new TaskLockRecord();

    private final TableDataLockManager lockManager;
    private final LeakLockConsumer consumer;

    /**
     * Must be reentrant because the IfExists methods call unlockShare or unlockExclusive while
     * already holding it.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Set by the first close so later close calls do nothing; the lock and unlock methods do not
     * check it.
     */
    private boolean isClosed = false;

    public TransactionTableLockManager(TableDataLockManager lockManager, LeakLockConsumer leakLockConsumer) {
        this.lockManager = lockManager;
        this.consumer = leakLockConsumer;
    }

    public TransactionTableLockManager(TableDataLockManager lockManager) {
        this.lockManager = lockManager;
        // The default leak handler releases each leftover column through the delegate under the
        // task name close_safe_monitor and logs errors per column, so one failed release does not
        // stop the rest.
        this.consumer = (tableDataLockManager, identity, column, mode) -> {
            try {
                switch (mode) {
                    case SHARED:
                        tableDataLockManager.unlockShare(identity, "close_safe_monitor", column);
                        break;
                    case EXCLUSIVE:
                        tableDataLockManager.unlockExclusive(identity, "close_safe_monitor", column);
                        break;
                    default:
                        LogTools.criticalErrorDisplay(LOGGER, "Not support the mode:[{}]", mode);
                        break;
                }
            } catch (Exception e) {
                LOGGER.error("The safe monitor to close and release table:[{}],column:[{}] data lock:[{}] got error", identity, column, mode, e);
            }

        };
    }

    public boolean isSafe() {
        lock.lock();
        try {
            // True when no table has a recorded lock; a table's entry is dropped once its last
            // pair is removed.
            return record.isEmpty();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void close() {
        lock.lock();
        try {
            if (!isClosed) {
                isClosed = true;
                if (!this.record.isEmpty()) {
                    Map<TableIdentity, List<Pair<Column, TableDataLockMode>>> record = this.record.getRecord();
                    record.forEach((identity, pairs) -> {
                        pairs.forEach(columnTableDataLockModePair -> {
                            Column column = columnTableDataLockModePair.getKey();
                            TableDataLockMode mode = columnTableDataLockModePair.getValue();
                            // Called once per recorded pair, so a column locked twice in the same
                            // mode reaches the consumer twice.
                            consumer.consume(lockManager, identity, column, mode);
                        });
                    });
                }
                this.record.clear();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean tryLockShare(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            boolean r = lockManager.tryLockShare(tableIdentity, taskName, columns);
            // Records only on success, so a failed try leaves the record unchanged.
            if (r) {
                record.add(tableIdentity, TableDataLockMode.SHARED, columns);
            }
            return r;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlockShare(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            lockManager.unlockShare(tableIdentity, taskName, columns);
            // Runs after the delegate unlock and throws if this wrapper has no record of the
            // table, or of any given column in this mode.
            record.remove(tableIdentity, TableDataLockMode.SHARED, columns);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean tryLockExclusive(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            boolean r = lockManager.tryLockExclusive(tableIdentity, taskName, columns);
            if (r) {
                record.add(tableIdentity, TableDataLockMode.EXCLUSIVE, columns);
            }
            return r;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlockExclusive(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            lockManager.unlockExclusive(tableIdentity, taskName, columns);
            record.remove(tableIdentity, TableDataLockMode.EXCLUSIVE, columns);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isShareLock(TableIdentity tableIdentity, Column... columns) {
        return lockManager.isShareLock(tableIdentity, columns);
    }

    @Override
    public boolean isExclusiveLock(TableIdentity tableIdentity, Column... columns) {
        return lockManager.isExclusiveLock(tableIdentity, columns);
    }

    @Override
    public void unlockExclusiveIfExists(TableIdentity tableIdentity, String taskName, Column... columns) {
        lock.lock();
        try {
            // The check and the unlock run under the same lock as the other methods, so no other
            // call through this wrapper can change the record in between.
            if (isExclusiveLock(tableIdentity, columns)) {
                unlockExclusive(tableIdentity, taskName, columns);
            }
        } finally {
            lock.unlock();
        }
    }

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

    public static class TaskLockRecord {
        private Map<TableIdentity, List<Pair<Column, TableDataLockMode>>> record = new HashMap<>();

        public void add(TableIdentity identity, TableDataLockMode mode, Column... columns) {
            // Appends one pair per distinct column: the ImmutableSet copy drops duplicates within
            // one call, but repeated calls append again, e.g. two tryLockShare calls on column c
            // give two (c, SHARED) pairs.
            List<Pair<Column, TableDataLockMode>> pairs = record.computeIfAbsent(identity, t -> new ArrayList<>());
            ImmutableSet<Column> immutableSet = ImmutableSet.copyOf(columns);
            for (Column c : immutableSet) {
                pairs.add(Pair.create(Preconditions.checkNotNull(c), mode));
            }
        }

        public boolean isEmpty() {
            return this.record.isEmpty();
        }

        public void remove(TableIdentity identity, TableDataLockMode mode, Column... columns) {
            // Throws if nothing is recorded for the table, e.g. when unlocking a lock this wrapper
            // never acquired.
            List<Pair<Column, TableDataLockMode>> pairs = Preconditions.checkNotNull(record.get(identity));
            ImmutableSet<Column> immutableSet = ImmutableSet.copyOf(columns);
            for (Column c : immutableSet) {
                // Every column is validated before any pair is removed, so a failed check leaves
                // the table's pairs as they were.
                Preconditions.checkState(pairs.contains(Pair.create(Preconditions.checkNotNull(c), mode)), "The table:[%s] column:[%s] not in task lock record", identity, c);
            }
            for (Column c : immutableSet) {
                // List.remove drops only the first equal pair; in the example above, one unlock of
                // c leaves one (c, SHARED) pair and the table stays recorded.
                pairs.remove(Pair.create(c, mode));
            }
            if (pairs.isEmpty()) {
                record.remove(identity);
            }
        }

        public void clear() {
            this.record.clear();
        }

        public Map<TableIdentity, List<Pair<Column, TableDataLockMode>>> getRecord() {
            // Returns the internal map itself, not a copy; close iterates it directly.
            return record;
        }
    }

    /**
     * Receives each leftover lock at close, together with the wrapped manager, so it can release
     * or report that lock.
     */
    public interface LeakLockConsumer {
        void consume(TableDataLockManager tableDataLockManager, TableIdentity identity, Column column, TableDataLockMode mode);
    }
}
