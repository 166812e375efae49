/*
 * Contract that records a session id and looks up its target. The lookup may return null, and
 * accept refuses every request unless overridden.
 */
package com.solberix.base.concurrent.redirect.interceptor;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;

public interface EditCacheRedirect {

    void registerTask(String sessionId);

    @Nullable
    String getTaskTarget(String sessionId);

    default boolean accept(HttpServletRequest request) {
        return false;
    }
}
