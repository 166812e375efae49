/*
 * Wraps an executor so that each call builds one decorator, decorates the task, hands it on, and
 * decorates the returned future with that same decorator.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * 装饰器集合
 *
 */
public class TaskDecoratorUtils {
    public static CallableExecutor decorateExecutor(@NotNull CallableExecutor executor, Supplier<TaskDecorator> supplier) {
        return new CallableExecutor() {
            @Override
            public <T> Future<T> execute(Callable<T> callable) {
                // Taking the decorator per call rather than once gives each task its own decorator
                // from the supplier. It also pairs the future decoration with the same instance
                // that wrapped its task.
                TaskDecorator decorator = supplier.get();
                callable = decorator.decorate(callable);
                Future<T> future = executor.execute(callable);
                return decorator.decorate(future);
            }
        };
    }

    public static RunnableExecutor decorateRunnableExecutor(@NotNull RunnableExecutor executor, Supplier<TaskDecorator> supplier) {
        return runnable -> {
            TaskDecorator decorator = supplier.get();
            runnable = decorator.decorate(runnable);
            Future<?> future = executor.execute(runnable);
            return decorator.decorate(future);
        };
    }
}
