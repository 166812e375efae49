/*
 * Holds one process-wide SubjectEditCacheRedirect. It starts as a no-op that register replaces and
 * get returns.
 */
package com.solberix.base.concurrent.redirect.manager;

import com.solberix.base.concurrent.redirect.interceptor.SubjectEditCacheRedirect;

import org.jetbrains.annotations.Nullable;

public class SubjectEditCacheManager {
    /**
     * Default used until register is called. Both registerTask overloads ignore their input,
     * getTaskTarget always returns null, and accept keeps the default of false.
     */
    private static SubjectEditCacheRedirect cacheRedirect = new SubjectEditCacheRedirect() {
        @Override
        public void registerTask(String sessionId) {

        }

        @Override
        public void registerTask(String sessionId, String targetIp) {

        }

        @Override
        public @Nullable String getTaskTarget(String sessionId) {
            return null;
        }
    };

    /**
     * Replaces the current redirect outright; passing null makes later get calls return null.
     */
    public static void register(SubjectEditCacheRedirect cancelTaskRedirect) {
        SubjectEditCacheManager.cacheRedirect = cancelTaskRedirect;
    }

    public static SubjectEditCacheRedirect get() {
        return cacheRedirect;
    }
}
