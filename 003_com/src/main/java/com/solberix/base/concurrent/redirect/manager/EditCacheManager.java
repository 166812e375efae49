/*
 * Holds one process-wide EditCacheRedirect. It starts as a no-op that register replaces and get
 * returns.
 */
package com.solberix.base.concurrent.redirect.manager;

import com.solberix.base.concurrent.redirect.interceptor.EditCacheRedirect;

import org.jetbrains.annotations.Nullable;

public class EditCacheManager {

    /**
     * Default used until register is called. It records nothing, getTaskTarget always returns
     * null, and accept keeps the interface default of false.
     */
    private static EditCacheRedirect editCacheRedirect = new EditCacheRedirect() {
        @Override
        public void registerTask(String sessionId) {

        }

        @Override
        public @Nullable String getTaskTarget(String sessionId) {
            return null;
        }
    };

    /**
     * Replaces the current redirect outright; passing null makes later get calls return null.
     */
    public static void register(EditCacheRedirect cancelTaskRedirect) {
        EditCacheManager.editCacheRedirect = cancelTaskRedirect;
    }

    public static EditCacheRedirect get() {
        return editCacheRedirect;
    }

}
