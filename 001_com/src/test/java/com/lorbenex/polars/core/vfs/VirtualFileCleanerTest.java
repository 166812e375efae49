/*
 * Overrides persist in a VirtualFileSystem to try, from another thread, to take a read lock on the
 * file while it is being persisted; that attempt must fail. After gc and close, the same attempt
 * must succeed, so no lock that blocks readers remains.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Closing a cleaner after its gc: the file is persisted while the write lock is still held.
 */
class VirtualFileCleanerTest {

    @Test
    void closePersistsBeforeReleasingWriteLock() throws Exception {
        VirtualFile file = VirtualFile.create(XPath.get("col"));
        AtomicBoolean otherReadDuringPersist = new AtomicBoolean();
        // Both constructor arguments are null; only persist is overridden.
        VirtualFileSystem vfs = new VirtualFileSystem(null, null) {
            @Override
            protected void persist(VirtualFile persisted) {
                otherReadDuringPersist.set(tryReadElsewhere(persisted));
            }
        };
        // A zero wait makes the attempt fail at once instead of blocking.
        assertTrue(file.tryLockWrite(0, TimeUnit.MILLISECONDS));
        // The test thread holds the write lock and a read lock when the cleaner receives the file.
        file.lockRead();
        VirtualFileCleaner cleaner = new VirtualFileCleaner(vfs, null, new VirtualFileInput(file, null), file);

        cleaner.gc();
        cleaner.close();

        assertFalse(otherReadDuringPersist.get());
        assertTrue(tryReadElsewhere(file));
    }

    /**
     * Tries a read lock with zero wait on a pool thread, so the caller's own locks do not count. A
     * lock that is taken is released at once to leave the state unchanged, and join waits for the
     * answer.
     */
    private static boolean tryReadElsewhere(VirtualFile file) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                boolean locked = file.tryLockRead(0, TimeUnit.MILLISECONDS);
                if (locked) {
                    file.unlockRead();
                }
                return locked;
            } catch (InterruptedException e) {
                // A Supplier cannot throw checked exceptions, so the interruption is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }).join();
    }
}
