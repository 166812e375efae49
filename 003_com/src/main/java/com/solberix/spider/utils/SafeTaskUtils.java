/*
 * Runs a row traversal and, on any failure, reports it to the task helper before rethrowing it;
 * await then runs whether the traversal succeeded or failed.
 */
package com.solberix.spider.utils;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.spider.algorithm.function.TaskHelper;

public class SafeTaskUtils {
    public static void traversal(GroupValueIndex gvi, TaskHelper taskHelper, RowTraversalAction action) {
        try {
            gvi.traversal(action);
        } catch (Throwable throwable) {
            taskHelper.fail(throwable);
            throw throwable;
        } finally {
            taskHelper.await();
        }
    }
}
