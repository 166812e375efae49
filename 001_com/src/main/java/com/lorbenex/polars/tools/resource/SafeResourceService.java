package com.lorbenex.polars.tools.resource;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.storage.PolarsStorageException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SafeResourceService
 * <p>
 * The safe resource service based on a thread service and locks.
 */
public class SafeResourceService<K, V extends SafeResource> implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SafeResourceService.class);   // logger

    private final ExecutorService service;                                                      // thread service
    private final Function<K, V> inner;                                                        // returns the resource for a key
    private final Closer closer = Closer.create();                                              // closer
    /**
     * Every apply and release task holds this lock for its whole run. Locking, creating and
     * recording therefore happen as one step, even when the executor runs tasks in parallel.
     */
    private final Lock lock = new ReentrantLock();                                              // reentrant lock
    private final ResourceSupervisor<K, V> supervisor;
    private final SimpleResourceLockManager<K> resourceLockManager;                             // simple resource lock manager

    /**
     * Service based on thread and locks, return the class you need and do the work like closing the resource.
     * Using the concurrency by thread to do the work without the race status in the multi threads.
     *
     * @param service            thread service
     * @param inner              return the class implement the SafeResource
     * @param supervisor         maintain and manage all the safe resource
     * @param resourceLockManager simple resource lock manager
     */
    public SafeResourceService(ExecutorService service, Function<K, V> inner,
                               ResourceSupervisor<K, V> supervisor, SimpleResourceLockManager<K> resourceLockManager) {
        this.service = service;
        this.inner = inner;
        this.supervisor = supervisor;
        this.resourceLockManager = resourceLockManager;
        // Closing this service also closes the lock manager, which drops every lock it holds.
        closer.register(this.resourceLockManager);
    }


    /**
     * close method
     *
     * @throws IOException
     */
    @Override
    public void close() throws IOException {

        closer.close();
    }


    /**
     * try to apply the resource need exclusive.
     *
     * @param resourceId the id of resource
     * @param taskName   the nae of task
     * @return the value if success and null if fail.
     */
    public Optional<V> tryApplyExclusive(K resourceId, String taskName) {

        Preconditions.checkNotNull(resourceId);
        try {
            // The work runs on the executor while the caller blocks on get(). Any failure,
            // including the task's own exception wrapped by get(), is rethrown as
            // PolarsStorageException. An empty Optional means the key could not be locked.
            return Optional.ofNullable(service.submit(() -> {
                        lock.lock();
                        try {
                            // The key is locked before the resource is created, so no resource is
                            // opened for a key that is already held.
                            if (resourceLockManager.tryLockExclusive(resourceId, taskName)) {
                                V v = null;
                                try {
                                    v = inner.apply(resourceId);
                                    supervisor.recordExclusive(v, resourceId);
                                    return v;
                                } catch (Exception e) {
                                    resourceLockManager.unlockExclusive(resourceId);
                                    if (v != null) {
                                        v.close();
                                    }
                                    throw e;
                                }
                            } else {
                                // can not get lock
                                return null;
                            }
                        } finally {
                            lock.unlock();
                        }
                    }
            ).get());

        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }

    }

    /*
     * release the exclusive resource
     */
    public void releaseExclusive(V value) {

        // A null value fails here, before any task is submitted.
        Preconditions.checkNotNull(value);
        try {
            service.submit(() -> {
                lock.lock();
                try {
                    // The lock is released on the id the supervisor returns, and only then is the
                    // resource closed.
                    K id = supervisor.releaseExclusive(value);
                    resourceLockManager.unlockExclusive(id);
                    try {
                        value.close();
                    } catch (IOException e) {
                        LOGGER.error("Close stream with id:[{}] got error.", value.getResourceId(), e);
                    }
                } finally {
                    lock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    /**
     * try to apply the resource need share
     *
     * @param resourceId id of the resource
     * @param taskName   task name
     * @return if success return the resource represent by value, or if fail return nill
     */
    public Optional<V> tryApplyShare(K resourceId, String taskName) {

        Preconditions.checkNotNull(resourceId);
        try {
            return Optional.ofNullable(service.submit(() -> {
                        lock.lock();
                        try {
                            // Shared holds on a key stack: each success adds one to the key's
                            // count, and each releaseShare takes one away.
                            if (resourceLockManager.tryLockShare(resourceId, taskName)) {
                                V v = null;
                                try {
                                    v = inner.apply(resourceId);
                                    supervisor.recordShare(v, resourceId);
                                    return v;
                                } catch (Exception e) {
                                    resourceLockManager.unlockShare(resourceId, taskName);
                                    if (v != null) {
                                        v.close();
                                    }
                                    throw e;
                                }
                            } else {

                                return null;
                            }
                        } finally {
                            lock.unlock();
                        }
                    }
            ).get());

        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }

    }

    /**
     * release the share resource
     *
     * @param value the resource to be released
     * @param taskName
     */
    public void releaseShare(V value, String taskName) {

        Preconditions.checkNotNull(value);
        try {
            service.submit(() -> {
                lock.lock();
                try {
                    K id = supervisor.releaseShare(value);
                    resourceLockManager.unlockShare(id, taskName);
                    try {
                        value.close();
                    } catch (IOException e) {
                        LOGGER.error("Close stream with id:[{}] got error.", value.getResourceId(), e);
                    }
                } finally {
                    lock.unlock();
                }
            }).get();
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }
}
