/*
 * Wraps another DBContext so that init returns at once while the wrapped init runs on a single
 * background daemon thread. One volatile future records the latest init. Opening sessions,
 * reloading and destroying block on that future first, while every other call goes straight to the
 * wrapped context without waiting. Successive inits run one after another, because each call waits
 * for the previous one before scheduling its own.
 */
package com.fr.plugin.db.base;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.cache.DBCacheRegionProvider;
import com.fr.stable.db.extra.DBCreationHook;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.CacheMode;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A database context whose {@link #init(DBOption)} runs in the background, so building the
 * session factory of plugin tables does not hold up the server start. Everything else goes to the
 * wrapped context; opening a session, reloading and destroying wait until a pending init has
 * finished.
 */
public class AsyncDBContext extends DBContext {

    /**
     * One executor is shared by every wrapper, so inits of different contexts run one at a time in
     * submission order.
     */
    private static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "plugin-db-init");
        thread.setDaemon(true);
        return thread;
    });

    private final DBContext delegate;

    /**
     * Starts as a completed future, so awaitInit returns at once before any init; volatile so
     * callers outside the lock see the latest future.
     */
    private volatile CompletableFuture<Void> pendingInit = CompletableFuture.completedFuture(null);

    protected AsyncDBContext(DBContext delegate) {
        this.delegate = delegate;
    }

    public static AsyncDBContext wrap(DBContext context) {
        // Wrapping an existing wrapper returns it unchanged, so background init never nests in two
        // layers.
        if (context instanceof AsyncDBContext) {
            return (AsyncDBContext) context;
        }
        return new AsyncDBContext(context);
    }

    public DBContext getDelegate() {
        return delegate;
    }

    /**
     * Starts the initialisation in the background and returns at once; failures are logged.
     */
    @Override
    public void init(DBOption dbOption) throws Exception {
        // Holding the lock while waiting and replacing the future means two concurrent init calls
        // cannot overwrite each other's future and leave one init unwatched.
        synchronized (this) {
            awaitInit();
            pendingInit = CompletableFuture.runAsync(() -> {
                try {
                    delegate.init(dbOption);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("[PluginDB] init failed: " + e.getMessage(), e);
                    // Rethrowing completes the future exceptionally, so waiters get an
                    // ExecutionException instead of a normal completion; awaitInit swallows it,
                    // and the caller then proceeds against the wrapped context.
                    throw new IllegalStateException(e);
                }
            }, INIT_EXECUTOR);
        }
    }

    /**
     * Waits for a pending init; its failure was already logged.
     */
    public void awaitInit() {
        try {
            pendingInit.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the caller then goes on to the wrapped context even
            // though the init has not finished.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // logged by the init task
        }
    }

    @Override
    public void reload() throws Exception {
        awaitInit();
        // Waiting first keeps reload from overlapping a pending init on the wrapped context.
        delegate.reload();
    }

    @Override
    public void destroy() {
        awaitInit();
        // Waiting first means destroy never runs while the background task is still initialising
        // the wrapped context.
        delegate.destroy();
    }

    @Override
    public boolean isRunning() {
        // Does not wait for a pending init, so it reports the wrapped context's state at the
        // moment of the call.
        return delegate.isRunning();
    }

    @Override
    public DBSession openSessionForce() throws Exception {
        awaitInit();
        return delegate.openSessionForce();
    }

    @Override
    public int getActiveSessionCount() {
        return delegate.getActiveSessionCount();
    }

    @Override
    public Set<String> getActiveSessionCreateStackTrace() {
        return delegate.getActiveSessionCreateStackTrace();
    }

    @Override
    public void lock() {
        delegate.lock();
    }

    @Override
    public void unlock() {
        delegate.unlock();
    }

    @Override
    public boolean isLocked() {
        return delegate.isLocked();
    }

    /**
     * Entity classes, class loaders and hooks are passed on without waiting, so they can be
     * registered before or during a pending init.
     */
    @Override
    public void addEntityClass(Class targetClass) {
        delegate.addEntityClass(targetClass);
    }

    @Override
    public void removeEntityClass(Class targetClass) {
        delegate.removeEntityClass(targetClass);
    }

    @Override
    public void addClassLoader(ClassLoader classLoader) {
        delegate.addClassLoader(classLoader);
    }

    @Override
    public void removeClassLoader(ClassLoader classLoader) {
        delegate.removeClassLoader(classLoader);
    }

    @Override
    public Set<Class> getEntityClasses() {
        return delegate.getEntityClasses();
    }

    @Override
    public DBSession openSession() throws Exception {
        awaitInit();
        return delegate.openSession();
    }

    @Override
    public DBSession openSession(CacheMode cacheMode) throws Exception {
        awaitInit();
        return delegate.openSession(cacheMode);
    }

    @Override
    public DBSession openSessionWithBatch() throws Exception {
        awaitInit();
        // Like the other session openers, this blocks until a pending init has ended, whether it
        // succeeded or failed.
        return delegate.openSessionWithBatch();
    }

    @Override
    public Properties getDBProperties() {
        return delegate.getDBProperties();
    }

    @Override
    public void recycleCacheMemory() {
        delegate.recycleCacheMemory();
    }

    @Override
    public void registerCreationHook(DBCreationHook creationHook) {
        delegate.registerCreationHook(creationHook);
    }

    @Override
    public void unregisterCreationHook(DBCreationHook creationHook) {
        delegate.unregisterCreationHook(creationHook);
    }

    @Override
    public void setCacheRegionProvider(DBCacheRegionProvider cacheRegionProvider) {
        delegate.setCacheRegionProvider(cacheRegionProvider);
    }
}
