/*
 * Combines the callable, runnable and future decoration contracts in one type.
 */
package com.solberix.base.concurrent.interrupt.decorator;

public interface TaskDecorator extends CallableDecorator, RunnableDecorator, FutureDecorator {
}
