/*
 * Identity decorator that hands back the given task unchanged.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.polars.api.Task;

public class DefaultQueryTaskDecorator implements QueryTaskDecorator {
    @Override
    public Task decorate(Task task) {
        return task;
    }
}
