package com.fr.dp.integration.datasource.rdbms.postgresql;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Links a running wal2json reader with the saving of its task's offsets: the reader registers
 * the reference it takes the LSN to acknowledge from, and the saver puts each saved LSN there.
 */
public final class PostgreSQLWal2jsonGlobalContext {

    private static final Map<String, AtomicReference<String>> FLUSH_LSN_REFERENCES = new ConcurrentHashMap<>();

    private PostgreSQLWal2jsonGlobalContext() {
    }

    public static void setFlushLsnReference(String taskId, AtomicReference<String> flushLsnReference) {
        FLUSH_LSN_REFERENCES.put(taskId, flushLsnReference);
    }

    /**
     * Asks the task's reader to acknowledge the LSN; nothing happens when no reader of the task
     * runs.
     */
    public static void setFlushLsn(String taskId, String lsn) {
        AtomicReference<String> reference = FLUSH_LSN_REFERENCES.get(taskId);
        if (reference != null) {
            reference.set(lsn);
        }
    }

    public static void clearFlushLsn(String taskId) {
        FLUSH_LSN_REFERENCES.remove(taskId);
    }
}
