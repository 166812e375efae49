/*
 * Gives each FineModule one context, and through it the module's thread creation, event listening,
 * singleton storage and extension (mutable) storage. createAndAttach is the only way in: it links
 * the context, the module and the activator, builds an executor for the module, and creates the
 * validator map for the root module only. Cleanup is tied to the module's stop event: the thread
 * pools, event listeners and stable-key registrations each add an onStop hook. Singletons are
 * stored in this context's repository but looked up upward and then leftward through the modules;
 * every added mutable is checked against a validator that only the root holds.
 */
package com.fr.module;

import com.fr.concurrent.FineExecutor;
import com.fr.concurrent.FineExecutorImpl;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.ListenerAdaptor;
import com.fr.module.engine.FineModule;
import com.fr.module.engine.FineRepository;
import com.fr.module.listener.CommonStableKeyRegistry;
import com.fr.module.listener.StableKeyExecutor;
import com.fr.stable.Filter;
import com.fr.stable.Validator;
import com.fr.stable.Validators;
import com.fr.stable.lifecycle.LifecycleFatalError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 上下文实现
 *
 */
public class ContextImpl extends Context {

    /**
     * Built in attach for this module's class; every thread and pool method below forwards to it,
     * and it is shut down when the module stops.
     */
    private FineExecutor executor;
    /**
     * Local to this context: setSingleton, removeSingleton, addMutable and clearMutable touch only
     * this module's entries.
     */
    private ModuleStableRepository repository = new FineRepository();

    /**
     * 校验器，仅根模块持有
     */
    private Map<StableKey<?>, Validator<?>> validators;


    /**
     * Private, so contexts come only from createAndAttach, which always calls attach.
     */
    private ContextImpl() {

    }

    private void attach(FineModule module) {
        // Must come first: isRoot below reads getModule().getParent(), which needs the module to
        // be set.
        this.setModule(module);
        module.attachContext(this);
        module.getActivator().attachContext(this);
        this.executor = new FineExecutorImpl(module.getClass());
        // note 识别出是顶层的——————根模块再创建。
        if (isRoot()) {
            this.validators = new ConcurrentHashMap<StableKey<?>, Validator<?>>(4);
        } else {
            this.validators = null;
        }

        // Ties the pool lifetime to the module: when the module stops, the executor's pools get an
        // orderly shutdown.
        module.onStop(new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                executor.shutdownThreadPool();
            }
        });

    }


    public static void createAndAttach(FineModule module) {
        new ContextImpl().attach(module);
    }

    private boolean isRoot() {
        return this.getModule().getParent() == null;
    }

    @Override
    public FineModule getModule() {
        // attach only ever stores a FineModule, so this cast holds for contexts built by
        // createAndAttach.
        return (FineModule) super.getModule();
    }

    @Override
    public ExecutorService newFixedThreadPool(int nThreads) {
        // This method and all the factories down to the newThread overloads pass their arguments
        // unchanged to the module's executor.
        return this.executor.newFixedThreadPool(nThreads);
    }

    @Override
    public ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return this.executor.newFixedThreadPool(nThreads, threadFactory);
    }

    @Override
    public ExecutorService newSingleThreadExecutor() {
        return this.executor.newSingleThreadExecutor();
    }

    @Override
    public ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return this.executor.newSingleThreadExecutor(threadFactory);
    }

    @Override
    public ExecutorService newCachedThreadPool() {
        return this.executor.newCachedThreadPool();
    }

    @Override
    public ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return this.executor.newCachedThreadPool(threadFactory);
    }

    @Override
    public ScheduledExecutorService newSingleThreadScheduledExecutor() {
        return this.executor.newSingleThreadScheduledExecutor();
    }

    @Override
    public ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        return this.executor.newSingleThreadScheduledExecutor(threadFactory);
    }

    @Override
    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return this.executor.newScheduledThreadPool(corePoolSize);
    }

    @Override
    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return this.executor.newScheduledThreadPool(corePoolSize, threadFactory);
    }

    @Override
    public ExecutorService unconfigurableExecutorService(ExecutorService executor) {
        return this.executor.unconfigurableExecutorService(executor);
    }

    @Override
    public ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executor) {
        return this.executor.unconfigurableScheduledExecutorService(executor);
    }

    @Override
    public ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                                 long keepAliveTime, TimeUnit unit,
                                                 BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        return this.executor.newThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public ForkJoinPool newForkJoinPool() {
        return this.executor.newForkJoinPool();
    }

    @Override
    public ForkJoinPool newForkJoinPool(int parallelism, ForkJoinPool.ForkJoinWorkerThreadFactory factory,
                                        Thread.UncaughtExceptionHandler handler, boolean asyncMode) {
        return this.executor.newForkJoinPool(parallelism, factory, handler, asyncMode);
    }

    @Override
    public Thread newThread(Runnable target) {
        return this.executor.newThread(target);
    }

    @Override
    public Thread newThread(Runnable target, String name) {
        return this.executor.newThread(target, name);
    }

    @Override
    public Thread newThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        return this.executor.newThread(group, target, name, stackSize);
    }

    @Override
    public void shutdownNowThreadPoolNow() {
        // Can be called at any time; the onStop hook from attach still calls shutdownThreadPool
        // when the module stops.
        this.executor.shutdownNowThreadPoolNow();
    }

    @Override
    public void shutdownThreadPool() {
        this.executor.shutdownThreadPool();
    }

    @Override
    public <T> void listenEvent(Event<T>[] event, Listener<T> listener) {
        // Each listenEvent overload adds an onStop hook, so the listener is removed when the
        // module stops and no caller has to unregister it.
        EventDispatcher.listen(event, listener);
        this.getModule().onStop(new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                EventDispatcher.stopListen(listener);
            }
        });
    }

    @Override
    public <T> void listenEvent(Event<T> event, Listener<T> listener) {
        EventDispatcher.listen(event, listener);
        this.getModule().onStop(new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                EventDispatcher.stopListen(listener);
            }
        });
    }

    @Override
    public <T> void listenEvent(Event<T> event, Listener<T> listener, Filter<T> filter) {
        EventDispatcher.listen(event, listener, filter);
        this.getModule().onStop(new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                // Removal needs only the listener, so the filter given at registration plays no
                // part here.
                EventDispatcher.stopListen(listener);
            }
        });
    }

    @Override
    public <T> void setSingleton(Class<T> clazz, T value) {
        repository.setSingleton(clazz, value);
    }

    @Override
    public <T> T getSingleton(Class<T> clazz) {
        return repository.getSingleton(clazz);
    }

    @Override
    public <T> T findSingleton(Class<T> clazz) {
        // Searches upward first and falls back to the earlier modules only when that gives null;
        // if neither finds one, the result is null.
        T t = getModule().findSingletonUp(clazz);
        if (t == null) {
            t = getModule().findSingletonPrevious(clazz);
        }
        return t;
    }

    @Override
    public <T> T leftFindSingleton(Class<T> clazz) {
        // Unlike findSingleton, skips the upward search and looks only at earlier modules.
        return getModule().findSingletonPrevious(clazz);
    }

    @Override
    public <T> T removeSingleton(Class<T> clazz) {
        return repository.removeSingleton(clazz);
    }

    @Override
    public <T> void addMutable(StableKey<T> key, T... mutable) {
        // A null key or null array is ignored silently. Every value is validated before any is
        // stored: with three values where the second fails, a LifecycleFatalError is thrown and
        // none of them is added.
        if (mutable != null && key != null) {
            for (T t : mutable) {
                if (!Validators.validate(getValidator(key), t)) {
                    throw new LifecycleFatalError("Invalid mutable by key " + key + ".value " + t);
                }
            }
            repository.addMutable(key, mutable);
        }
    }

    @Override
    public <T> List<T> findMutableBackwards(StableKey<T> key) {
        // Copied into a new list so that adding the next module's entries does not change what the
        // repository returned. This module's entries come first, then those of the next module:
        // [a1] here and [b1, b2] next gives [a1, b1, b2].
        List<T> result = new ArrayList<T>(repository.findMutableBackwards(key));
        FineModule next = this.getModule().getNext();
        if (next != null) {
            result.addAll(next.findMutableBackwards(key));
        }
        return result;
    }

    @Override
    public <T> List<T> findMutable(StableKey<T> key) {
        // Always starts from the root, so the result covers the whole chain no matter which module
        // asks.
        return ((FineModule) this.getModule().getRoot()).findMutableBackwards(key);
    }

    @Override
    public void clearMutable(final StableKey key) {
        repository.clearMutable(key);
    }

    @Override
    public <T> void executeMutable(final StableKey<T> key, @NotNull StableKeyExecutor<T> executor) {
        // Passes the list as it stands when this call is made, and removes the key's registration
        // when this module stops.
        CommonStableKeyRegistry.register(key, this.findMutable(key), executor);
        this.getModule().onStop(new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                CommonStableKeyRegistry.unregister(key);
            }
        });
    }

    /**
     * 绑定key所对应的Validator给上下文
     *
     * @param key       键
     * @param validator 对应validator
     * @param <T>       对应数据类型
     */
    @Override
    public <T> void bindValidator(StableKey<T> key, Validator<T> validator) {
        // Null checks and duplicate checks run only at the root; a child passes everything to the
        // root, so each key can be bound only once in the whole module tree.
        if (this.isRoot()) {
            if (key == null || validator == null) {
                throw new IllegalArgumentException("key or validator is null");
            }
            if (this.validators.containsKey(key)) {
                throw new IllegalArgumentException("Validator already exist by key " + key);
            }
            this.validators.put(key, validator);
        } else {
            this.getModule().getRoot().bindValidator(key, validator);
        }
    }

    @Override
    public <T> Validator<T> getValidator(@NotNull StableKey<T> key) {
        if (this.isRoot()) {
            // Returns null when no validator is bound to the key; ConcurrentHashMap rejects a null
            // key, hence the @NotNull on the parameter.
            return (Validator<T>) this.validators.get(key);
        }
        return this.getModule().getRoot().getValidator(key);
    }

}
