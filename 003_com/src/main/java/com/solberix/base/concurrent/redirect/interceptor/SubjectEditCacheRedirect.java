package com.solberix.base.concurrent.redirect.interceptor;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;

/**
 * Session-keyed redirect contract that can record a session with or without an explicit target IP.
 * The lookup may return null, and accept refuses every request unless overridden.
 */
public interface SubjectEditCacheRedirect {

    void registerTask(String sessionId);

    @Nullable
    String getTaskTarget(String sessionId);

    void registerTask(String sessionId, String targetIp);

    default boolean accept(HttpServletRequest request) {
        return false;
    }
}
