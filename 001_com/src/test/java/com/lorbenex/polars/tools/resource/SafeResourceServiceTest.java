/*
 * Builds a `SafeResourceService` whose opener throws once each time it is asked to. It then checks
 * that a key whose open failed can be taken exclusively again, both after a failed exclusive
 * attempt and after a failed shared one. The supervisor accepts every record and the simple lock
 * manager is used, so the failing open is the only variable.
 */
package com.lorbenex.polars.tools.resource;

import com.lorbenex.polars.storage.PolarsStorageException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SafeResourceServiceTest {

    @Test
    void keyCanBeTakenAgainAfterTheResourceFailedToOpen() throws Exception {
        // `getAndSet(false)` reads and clears the flag in one step, so exactly one open fails
        // after each `set(true)`.
        AtomicBoolean failNext = new AtomicBoolean();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        SafeResourceService<String, SafeResource> service = new SafeResourceService<>(executor, id -> {
            if (failNext.getAndSet(false)) {
                throw new IllegalStateException("cannot open " + id);
            }
            return resource(id);
        }, new Supervisor(), new SimpleResourceLockManager<>());
        try {
            failNext.set(true);
            // The opener's `IllegalStateException` surfaces as a `PolarsStorageException`. The
            // exclusive request that follows for the same key must then succeed, which requires
            // the failed attempt to have let go of the key.
            assertThrows(PolarsStorageException.class, () -> service.tryApplyExclusive("a", "task"));
            assertTrue(service.tryApplyExclusive("a", "task").isPresent());

            // A failed shared open must not leave a share behind either, or the exclusive request
            // for `b` right after it would come back empty.
            failNext.set(true);
            assertThrows(PolarsStorageException.class, () -> service.tryApplyShare("b", "task"));
            assertTrue(service.tryApplyExclusive("b", "task").isPresent());
        } finally {
            // The service is closed before its executor is shut down.
            service.close();
            executor.shutdownNow();
        }
    }

    /**
     * A resource that reports only its id and has nothing to close.
     */
    private static SafeResource resource(String id) {
        return new SafeResource() {
            @Override
            public String getResourceId() {
                return id;
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * Accepts every exclusive and shared record, and on release returns the resource's own id.
     */
    private static class Supervisor implements ResourceSupervisor<String, SafeResource> {
        @Override
        public boolean recordExclusive(SafeResource clazz, String resourceId) {
            return true;
        }

        @Override
        public String releaseExclusive(SafeResource clazz) {
            return clazz.getResourceId();
        }

        @Override
        public boolean recordShare(SafeResource clazz, String resourceId) {
            return true;
        }

        @Override
        public String releaseShare(SafeResource clazz) {
            return clazz.getResourceId();
        }
    }
}
