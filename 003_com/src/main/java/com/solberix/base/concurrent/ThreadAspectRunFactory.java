/*
 * Static registry of task wrappers applied before a task runs and of callbacks run after it.
 * runPre passes the task through every wrapper of the matching kind in registration order, each
 * wrapping the previous result. For example, registering A then B gives B(A(task)). runPost runs
 * every post callback.
 */
package com.solberix.base.concurrent;

import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * 在线程执行的前后切入一些逻辑
 */
public class ThreadAspectRunFactory {

    // 先进后出， 后注册的切面先执行
    private static final List<Function<Runnable, Runnable>> PRE_RUNNABLE = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let registration or clear happen while another thread is iterating,
     * without disturbing that iteration.
     */
    private static final List<Function<Callable<?>, Callable<?>>> PRE_CALLABLE = new CopyOnWriteArrayList<>();
    private static final List<Runnable> POST_RUNNABLE = new CopyOnWriteArrayList<>();

    public static Runnable runPre(Runnable originTask) {
        for (Function<Runnable, Runnable> preFunc : PRE_RUNNABLE) {
            originTask = preFunc.apply(originTask);
        }
        return originTask;
    }

    @SuppressWarnings("unchecked")
    public static <T> Callable<T> runPre(Callable<T> originTask) {
        for (Function<Callable<?>, Callable<?>> preFunc : PRE_CALLABLE) {
            // The cast is unchecked; a wrapper must return a Callable with the same result type.
            originTask = (Callable<T>) preFunc.apply(originTask);
        }
        return originTask;
    }

    public static void runPost() {
        // A failing callback is swallowed so the remaining callbacks still run.
        POST_RUNNABLE.forEach(u -> {
            try {
                u.run();
            } catch (Throwable e) {
                // ignore
            }
        });
    }

    public static void registerPre(Function<Runnable, Runnable> runnableFunc, Function<Callable<?>, Callable<?>> callableFunc) {
        CollectionUtils.putIfNotNull(PRE_RUNNABLE, runnableFunc);
        CollectionUtils.putIfNotNull(PRE_CALLABLE, callableFunc);
    }

    public static void registerPost(Runnable runnable) {
        CollectionUtils.putIfNotNull(POST_RUNNABLE, runnable);
    }

    public static void clear() {
        PRE_RUNNABLE.clear();
        PRE_CALLABLE.clear();
        POST_RUNNABLE.clear();
    }
}
