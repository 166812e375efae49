/*
 * Collects a plan and description through chained setters; build hands a fresh id, the plan and
 * the description, in that order, to the subclass's function to make a Task.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.base.lambda.ThreeFunction;
import com.solberix.spider.api.task.Task;

import java.io.Serializable;
import java.util.function.LongSupplier;

public abstract class AbstractTaskBuilder<T extends Serializable> {

    private String description;
    private LongSupplier idSupplier = TaskBuilders::nextId;
    private T plan;
    private ThreeFunction<Long, T, String, Task<T>> buildFunction;

    public AbstractTaskBuilder(ThreeFunction<Long, T, String, Task<T>> buildFunction) {
        this.buildFunction = buildFunction;
    }

    public AbstractTaskBuilder<T> describe(String description) {
        this.description = description;
        return this;
    }

    public AbstractTaskBuilder<T> setPlan(T plan) {
        this.plan = plan;
        return this;
    }

    public Task<T> build() {
        // Calling build twice gives two tasks with different ids that share one plan; fields never
        // set reach the function as null.
        return buildFunction.apply(idSupplier.getAsLong(), plan, description);
    }
}
