/*
 * Contract that records a task id and looks up where that task is targeted. getTaskTarget may
 * return null, and accept refuses every request unless overridden.
 */
package com.solberix.base.concurrent.redirect.interceptor;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;

public interface CancelTaskRedirect {

    void registerTask(String taskId);

    @Nullable
    String getTaskTarget(String taskId);

    default boolean accept(HttpServletRequest request) {
        return false;
    }
}
