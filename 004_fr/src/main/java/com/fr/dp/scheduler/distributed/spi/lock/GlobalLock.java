/*
 * Distributed lock contract keyed by string ids. Implementations supply tryLock with a timeout,
 * lock and unlock. The default methods build work lock ids and job lock ids from fixed formats,
 * and they wrap a Runnable in a lock and unlock pair. Work locks are keyed by work id and execute
 * id, and job locks add a job id, so the same arguments always resolve to the same lock id.
 */
package com.fr.dp.scheduler.distributed.spi.lock;

/**
 * 分布式全局锁
 */
public interface GlobalLock {

    /**
     * Example: work w1 and execute e1 give "__dp_schd_w1_e1"; adding job j1 gives
     * "__dp_schd_w1_e1_j1".
     */
    String WORK_LOCK_FORMAT = "__dp_schd_%s_%s";
    String JOB_LOCK_FORMAT = "__dp_schd_%s_%s_%s";

    default boolean tryLock(String id) {
        // Passes a timeout of 0 to the two-argument form; the implementation decides what zero
        // means.
        return tryLock(id, 0);
    }

    boolean tryLock(String id, int timeout);

    void lock(String id);

    void unlock(String id);


    default boolean tryLockWork(String workId, String executeId) {
        // The timeout value 10_000 is in whatever unit the implementation's tryLock uses.
        return tryLock(String.format(WORK_LOCK_FORMAT, workId, executeId), 10_000);
    }

    default void lockWork(String workId, String executeId) {
        lock(String.format(WORK_LOCK_FORMAT, workId, executeId));
    }

    default void unlockWork(String workId, String executeId) {
        unlock(String.format(WORK_LOCK_FORMAT, workId, executeId));
    }

    default boolean tryLockJob(String workId, String executeId, String jobId) {
        return tryLock(String.format(JOB_LOCK_FORMAT, workId, executeId, jobId), 10_000);
    }

    default void lockJob(String workId, String executeId, String jobId) {
        lock(String.format(JOB_LOCK_FORMAT, workId, executeId, jobId));
    }

    default void unlockJob(String workId, String executeId, String jobId) {
        unlock(String.format(JOB_LOCK_FORMAT, workId, executeId, jobId));
    }

    /**
     * lock is taken before the try so that a failing lock call never triggers an unlock. unlock
     * sits in finally so the lock is released even when r throws.
     */
    default void runWithLock(String id, Runnable r) {
        lock(id);
        try {
            r.run();
        } finally {
            unlock(id);
        }
    }

    default void runWithWorkLock(String workId, String executeId, Runnable r) {
        lockWork(workId, executeId);
        try {
            r.run();
        } finally {
            unlockWork(workId, executeId);
        }
    }

    default void runWithJobLock(String workId, String executeId, String jobId, Runnable r) {
        lockJob(workId, executeId, jobId);
        try {
            r.run();
        } finally {
            unlockJob(workId, executeId, jobId);
        }
    }


}
