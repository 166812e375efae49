/*
 * Builds the lock service over a provider backed by the store map, a GlobalLock backed by one
 * ReentrantLock, and the real time provider and storage handler, so each test reads and writes
 * actual entries. The hideNextRead flag makes the provider's next get answer null once. That lets
 * a test simulate a lock that appears between the service's read and its write. Every request
 * targets resource "work-1" of type "DEV_WORK" and differs only in user and client.
 */
package com.fr.dp.services.impl;

import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.domain.ResourceLockKey;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.status.memory.LocalTimeProvider;
import com.fr.dp.status.spi.ItemLockStatusProvider;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Edit locks on resources: the first editor takes the lock, others see it held, only the holder
 * (same user and client) releases it, an admin can force it free and take it over, and stale
 * heartbeats are swept. The service and storage handler are wired as Spring wires them; the
 * store is an in-memory map.
 */
class ResourceLockServiceImplTest {

    /**
     * Concurrent map; getAll hands it out live, so the service sees and changes the same entries.
     */
    private final Map<ResourceLockKey, ItemLockStatusEntity> store = new ConcurrentHashMap<>();
    private ResourceLockServiceImpl service;
    /**
     * One-shot flag: the next get clears it and answers null.
     */
    private boolean hideNextRead;

    @BeforeEach
    void wire() {
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(ItemLockStatusProvider.class, () -> new ItemLockStatusProvider() {
            public void put(ResourceLockKey key, ItemLockStatusEntity value) {
                store.put(key, value);
            }

            public ItemLockStatusEntity get(ResourceLockKey key) {
                // The flag is cleared before returning, so only one read is hidden.
                if (hideNextRead) {
                    hideNextRead = false;
                    return null;
                }
                return store.get(key);
            }

            public Map<ResourceLockKey, ItemLockStatusEntity> getAll() {
                return store;
            }

            public void unlock(ResourceLockKey key, ItemLockStatusEntity currentValue) {
                // Stores the value exactly as passed, so fields set by the service, such as the
                // previous editor, stay readable in the store.
                store.put(key, currentValue);
            }

            public boolean needClearInvalidCache() {
                // Answers true on every call and keeps no count, since updateClearCountIndex does
                // nothing.
                return true;
            }

            public void updateClearCountIndex() {
            }
        });
        // One lock for every id; tryLock ignores both the id and the wait time.
        ReentrantLock lock = new ReentrantLock();
        spring.registerBean(GlobalLock.class, () -> new GlobalLock() {
            public boolean tryLock(String id, int waitMillis) {
                return lock.tryLock();
            }

            public void lock(String id) {
                lock.lock();
            }

            public void unlock(String id) {
                lock.unlock();
            }
        });
        spring.registerBean(LocalTimeProvider.class);
        spring.registerBean(ItemLockStatusStorageHandler.class);
        spring.registerBean(ResourceLockServiceImpl.class);
        spring.refresh();
        service = spring.getBean(ResourceLockServiceImpl.class);
    }

    private static ItemLockStatusRequestEntity request(String user, String client) {
        // Every request has the same resource and type, so all requests share one lock key
        // whatever the user and client.
        return new ItemLockStatusRequestEntity(client, "work-1", "DEV_WORK", user);
    }

    @Test
    void firstEditorHoldsTheLockAndOnlyThatClientReleasesIt() {
        // The first request takes the lock, and its own client sees it as free.
        assertFalse(service.getAndTryLock(request("alice", "c1")).isLocked());
        ItemLockStatusEntity seenByBob = service.getAndTryLock(request("bob", "c2"));
        assertTrue(seenByBob.isLocked());
        assertEquals("alice", seenByBob.getLockedBy());
        // Same user on another client is still locked out, so holding is per user and client.
        assertTrue(service.getLockStatus(request("alice", "c9")).isLocked(), "same user on another client");
        assertFalse(service.getLockStatus(request("alice", "c1")).isLocked());

        // Only the holder's user and client can release the lock.
        assertFalse(service.unlock(request("bob", "c2")));
        assertTrue(service.unlock(request("alice", "c1")));
        // request("x", "y") only supplies the shared key.
        assertEquals("alice", store.get(request("x", "y").getResourceLockKey()).getPreviousEditor());
        assertFalse(service.getAndTryLock(request("bob", "c2")).isLocked());
        // After alice releases, bob takes the lock and another user sees bob as the holder.
        assertEquals("bob", service.getLockStatus(request("carol", "c3")).getLockedBy());
    }

    @Test
    void adminTakesOverAndTheReleaseIsMarkedForced() {
        service.getAndTryLock(request("alice", "c1"));
        // The admin takes the lock over without alice releasing it.
        service.unlockAndEditorByManager(request("admin", "c0"));
        ItemLockStatusEntity seenByAlice = service.getLockStatus(request("alice", "c1"));
        assertEquals("admin", seenByAlice.getLockedBy());
        assertTrue(seenByAlice.isForcedUnlock());
        assertEquals("alice", seenByAlice.getPreviousEditor());
    }

    @Test
    void locksWithoutRecentHeartbeatAreSwept() throws InterruptedException {
        service.getAndTryLock(request("alice", "c1"));
        // After 30 ms the heartbeat is older than 10 ms but younger than 10 000 ms, so the first
        // sweep keeps the lock and the second removes it.
        Thread.sleep(30);
        service.clearInvalidCache(10_000L);
        assertTrue(service.getLockStatus(request("bob", "c2")).isLocked());
        service.clearInvalidCache(10L);
        assertFalse(service.getLockStatus(request("bob", "c2")).isLocked());
    }

    @Test
    void aLockCreatedBetweenReadAndLockIsReportedAsHeld() {
        service.getAndTryLock(request("alice", "c1"));
        // Bob's first read sees no lock, as if alice's entry had not yet been written. He still
        // has to be told alice holds it.
        hideNextRead = true;
        ItemLockStatusEntity seenByBob = service.getAndTryLock(request("bob", "c2"));
        assertTrue(seenByBob.isLocked());
        assertEquals("alice", seenByBob.getLockedBy());
    }
}
