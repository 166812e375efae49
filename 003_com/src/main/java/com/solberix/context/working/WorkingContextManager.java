/*
 * Keeps one WorkingContext per thread in a ThreadLocal and carries it across threads. register
 * installs a fresh context backed by the MDC, and clear removes it. The inheritWrap methods take a
 * snapshot of the caller's values when a task is wrapped, so the task runs with a copy on any
 * other thread. tempUpdateWrap sets one key for the length of a call and then puts back the value
 * it read when it built the wrapper.
 */
package com.solberix.context.working;

import com.solberix.base.lambda.Action0;
import com.solberix.base.lambda.Func0;

import java.util.Optional;
import java.util.concurrent.Callable;

public class WorkingContextManager {
    private static final ThreadLocal<WorkingContext> context = new ThreadLocal<>();

    private static WorkingContext getEmptyContext() {
        return new WorkingContextWrapperForMDC(new WorkingContextImpl());
    }

    /**
     * 注册上下文，需要开发在服务类入口中注册
     */
    public static void register() {
        context.set(getEmptyContext());
    }

    /**
     * Installs a fresh MDC-backed context and then fills it from the snapshot, so every value goes
     * through set and also reaches the MDC.
     */
    private static void register(WorkingContext workingContext) {
        WorkingContext context = getEmptyContext();
        WorkingContextManager.context.set(context);
        workingContext.inherit(context);
    }

    public static void clear() {
        context.remove();
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public static Optional<WorkingContext> getContext() {
        return Optional.ofNullable(context.get());
    }

    /**
     * 多线程拷贝环境
     */
    public static <T> Callable<T> inheritWrap(Callable<T> call) {
        Optional<WorkingContext> optional = getContext();
        if (!optional.isPresent()) {
            return call;
        }
        // The context values are copied here on the submitting thread into a private snapshot, which
        // the task copies from when it runs.
        long fatherId = Thread.currentThread().getId();
        WorkingContext workingContext = new WorkingContextImpl();
        optional.get().inherit(workingContext);
        return () -> {
            // On the submitting thread the task uses the live context; registering and clearing
            // here would replace the caller's own context and then remove it.
            if (fatherId == Thread.currentThread().getId()) {
                return call.call();
            } else {
                register(workingContext);
                try {
                    return call.call();
                } finally {
                    // Removes the copied context so that the worker thread does not keep it after
                    // the task ends.
                    clear();
                }
            }
        };
    }

    /**
     * 多线程拷贝环境
     */
    public static <T> Func0<T> inheritWrapFunc0(Func0<T> f) {
        // Builds on inheritWrap. A checked exception from the callable is wrapped in
        // RuntimeException, and a runtime exception is rethrown unchanged.
        Callable<T> c = inheritWrap(f::apply);
        return () -> {
            try {
                return c.call();
            } catch (RuntimeException re) {
                throw re;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /**
     * 多线程拷贝环境
     */
    public static Action0 inheritWrapAction0(Action0 f) {
        Func0<Void> func0 = inheritWrapFunc0(() -> {
            f.apply();
            return null;
        });
        return func0::apply;
    }

    /**
     * 更新当前线程上下文的某个值，并在执行结束后还原
     *
     * @param callable 执行的callable
     * @param key      key
     * @param value    新值
     * @param <T>      值类型
     * @param <R>      返回值类型
     */
    public static <T, R> Callable<R> tempUpdateWrap(WorkingContextKey<T> key, T value, Callable<R> callable) {
        // The value to restore is read when the wrapper is built, not when it runs. If there is no
        // context this value is null, and in contexts registered here, restoring null removes the
        // key.
        T currentValue = getContext().map(context -> context.get(key)).orElse(null);
        return () -> {
            // If the running thread has no context, both the update and the restore are skipped
            // and only the callable runs.
            getContext().ifPresent(context -> context.set(key, value));
            try {
                return callable.call();
            } finally {
                getContext().ifPresent(context -> context.set(key, currentValue));
            }
        };
    }
}
