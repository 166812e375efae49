/*
 * Wraps a comparator and, every few calls, asks the Context whether the task should stop, so a
 * long sort can be aborted midway.
 */
package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.utils.Constants;

import java.util.Comparator;

/**
 * <p>Comparator which does cancel check regularly when with each compare call.</p>
 */
public class CancelCheckableComparator<T> implements Comparator<T> {

    private final Comparator<T> comparator;
    private final Context context;
    private int uncheckedCount = 0;

    public CancelCheckableComparator(Comparator<T> comparator, Context context) {
        this.comparator = comparator;
        this.context = context;
    }

    @Override
    public int compare(T o1, T o2) {
        // The post-increment means the Context is queried on every (TASK_STATUS_CHECK_STEP + 2)th
        // call. The thrown exception escapes through the sort using this comparator.
        if (uncheckedCount++ > Constants.TASK_STATUS_CHECK_STEP) {
            if (context.shouldStop()) {
                throw new IllegalStateException("already stopped");
            }
            uncheckedCount = 0;
        }
        return comparator.compare(o1, o2);
    }
}
