/*
 * Holds one process-wide CancelTaskRedirect. It starts as a no-op that register replaces and get
 * returns.
 */
package com.solberix.base.concurrent.redirect.manager;

import com.solberix.base.concurrent.redirect.interceptor.CancelTaskRedirect;

import org.jetbrains.annotations.Nullable;

public class TaskCancelClusterManager {

    /**
     * Default used until register is called. It records no task, getTaskTarget always returns
     * null, and accept keeps the interface default of false.
     */
    private static CancelTaskRedirect cancelTaskRedirect = new CancelTaskRedirect() {
        @Override
        public void registerTask(String taskId) {

        }

        @Override
        public @Nullable String getTaskTarget(String taskId) {
            return null;
        }
    };

    /**
     * Replaces the current redirect outright; passing null makes later get calls return null.
     */
    public static void register(CancelTaskRedirect cancelTaskRedirect) {
        TaskCancelClusterManager.cancelTaskRedirect = cancelTaskRedirect;
    }

    public static CancelTaskRedirect get() {
        return cancelTaskRedirect;
    }


}
