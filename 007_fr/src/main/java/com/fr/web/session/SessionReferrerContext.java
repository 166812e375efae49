/*
 * Holds the session referrer in an inheritable thread-local, so threads started from the current
 * one see the same value. Setting null removes it.
 */
package com.fr.web.session;

import com.fr.stable.web.referrer.SessionReferrer;

/**
 * 当前线程所处理会话的来源
 */
public class SessionReferrerContext {

    private static final ThreadLocal<SessionReferrer> REFERRER = new InheritableThreadLocal<SessionReferrer>();

    private SessionReferrerContext() {
    }

    public static void setSessionReferrer(SessionReferrer referrer) {
        if (referrer == null) {
            REFERRER.remove();
        } else {
            REFERRER.set(referrer);
        }
    }

    public static void clearSessionReferrer() {
        REFERRER.remove();
    }
}
