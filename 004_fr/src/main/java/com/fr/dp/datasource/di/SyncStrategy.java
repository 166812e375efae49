package com.fr.dp.datasource.di;

/**
 * How a writer puts rows into an existing table.
 */
public enum SyncStrategy {

    /**
     * Insert every row.
     */
    APPEND_INSERT,

    /**
     * Empty the table first, then insert.
     */
    TRUNCATE_AND_WRITE,

    /**
     * Update rows whose key exists, insert the others.
     */
    FORCE_UPDATE,

    /**
     * Skip rows whose key exists.
     */
    IGNORE_SAME_KEY,

    /**
     * Insert, and collect rows that break a unique key as dirty data.
     */
    COLLECT_ON_UNIQUE_VIOLATION,

    /**
     * Write with a mark column telling inserted, updated and deleted rows apart.
     */
    MARK_WRITE
}
