/*
 * Hook that may replace or rewrite a task before it is recorded.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.polars.api.Task;

public interface QueryTaskDecorator {
    Task decorate(Task task);
}
