/*
 * Adapts a single CallableDecorator to the full TaskDecorator, passing futures through unchanged.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 只提供Callable的Decorator
 *
 */
public class SimpleTaskDecorator implements TaskDecorator {
    private final CallableDecorator callableDecorator;

    public SimpleTaskDecorator(CallableDecorator callableDecorator) {
        this.callableDecorator = callableDecorator;
    }

    @Override
    public <T> Callable<T> decorate(Callable<T> callable) {
        return this.callableDecorator.decorate(callable);
    }

    @Override
    public Runnable decorate(Runnable runnable) {
        // The runnable is turned into a Callable that returns null, so the same callable
        // decoration applies to it.
        Callable<Void> callable = decorate(() -> {
            runnable.run();
            return null;
        });
        return () -> {
            try {
                callable.call();
            } catch (RuntimeException r) {
                throw r;
            } catch (Throwable t) {
                // Runtime exceptions pass through as they are. Checked exceptions, and also Errors
                // since Throwable is caught, come out wrapped in a RuntimeException.
                throw new RuntimeException(t);
            }
        };
    }

    @Override
    public <T> Future<T> decorate(Future<T> future) {
        return future;
    }
}
