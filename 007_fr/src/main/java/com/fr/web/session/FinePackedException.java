/*
 * Wraps an exception together with the session it happened in, reusing the cause's message.
 */
package com.fr.web.session;

import com.fr.stable.web.SessionProvider;

/**
 * 带上发生时所处会话的异常，供日志记录模板与会话信息
 */
public class FinePackedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: the session is left out of serialization, so a deserialized exception has a null
     * session.
     */
    private final transient SessionProvider session;

    public FinePackedException(Exception cause, SessionProvider session) {
        super(cause.getMessage(), cause);
        this.session = session;
    }

    /**
     * @return 发生时的会话，可能为null
     */
    public SessionProvider getSession() {
        return session;
    }

    /**
     * @return 会话的模板路径，没有会话时为null
     */
    public String getRelativePath() {
        return session == null ? null : session.getRelativePath();
    }
}
