/*
 * Combines several task decorators by applying each in list order, so every one wraps the result
 * of the one before it.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 将多个装饰器组合
 *
 */
public class MultiTaskDecorator implements TaskDecorator {
    private final List<TaskDecorator> decoratorList;

    public MultiTaskDecorator(List<TaskDecorator> decoratorList) {
        this.decoratorList = CollectionUtils.copy(decoratorList);
    }

    @Override
    public <T> Callable<T> decorate(Callable<T> callable) {
        // With list [A, B] the result is B(A(callable)), so B's wrapper runs first; an empty list
        // returns the callable unchanged.
        for (TaskDecorator decorator : this.decoratorList) {
            callable = decorator.decorate(callable);
        }
        return callable;
    }

    @Override
    public <T> Future<T> decorate(Future<T> future) {
        // Futures are wrapped in the same list order as tasks.
        for (TaskDecorator decorator : this.decoratorList) {
            future = decorator.decorate(future);
        }
        return future;
    }

    @Override
    public Runnable decorate(Runnable runnable) {
        for (TaskDecorator decorator : this.decoratorList) {
            runnable = decorator.decorate(runnable);
        }
        return runnable;
    }
}
