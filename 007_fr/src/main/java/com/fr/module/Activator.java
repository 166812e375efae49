/*
 * Base class for module start-up code: the module tree calls start and stop, and afterAllStart
 * once every module is running. attachContext must be called before any other method, because each
 * helper here delegates to the attached Context for singletons, shared values, validators and
 * threads.
 */
package com.fr.module;

import com.fr.stable.Validator;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 模块启动器，模块启动、停止时被调用
 */
public abstract class Activator {

    /**
     * Null until attachContext, so getModule and the delegating helpers fail if called before it.
     */
    private Context context;

    public void attachContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Module getModule() {
        return context.getModule();
    }

    public abstract void start();

    public abstract void stop();

    /**
     * 模块树中所有模块都启动后调用
     */
    public void afterAllStart() {
    }

    @SafeVarargs
    public final <T> void addMutable(StableKey<T> key, T... mutable) {
        context.addMutable(key, mutable);
    }

    public <T> List<T> findMutable(StableKey<T> key) {
        return context.findMutable(key);
    }

    public <T> T findSingleton(Class<T> clazz) {
        return context.findSingleton(clazz);
    }

    /**
     * 在先序遍历中排在本模块之前的模块里查找单例，越近越优先
     */
    public <T> T leftFindSingleton(Class<T> clazz) {
        return context.leftFindSingleton(clazz);
    }

    public <T> void setSingleton(Class<T> clazz, T value) {
        context.setSingleton(clazz, value);
    }

    /**
     * 单线程池，模块停止时关闭
     */
    public ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return context.newSingleThreadExecutor(threadFactory);
    }

    public <T> void bindValidator(StableKey<T> key, Validator<T> validator) {
        context.bindValidator(key, validator);
    }
}
