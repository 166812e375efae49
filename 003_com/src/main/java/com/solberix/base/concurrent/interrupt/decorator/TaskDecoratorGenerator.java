/*
 * Builds one task decorator from a decoration context each time a task is submitted.
 */
package com.solberix.base.concurrent.interrupt.decorator;

/**
 * 生成单个装饰器
 *
 */
public interface TaskDecoratorGenerator {
    TaskDecorator generate(TaskDecorateContext context);
}
