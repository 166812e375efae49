/*
 * Keeps a process-wide registry of report sessions keyed by session id, held in a
 * ConcurrentHashMap so calls from different request threads need no extra locking. Sessions are
 * registered with addSessionID, looked up by id and expected type, and removed with closeSession,
 * which also releases them. Only closeSession removes entries here.
 */
package com.fr.web.core;

import com.fr.stable.web.SessionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 报表会话池: 按会话id登记和取得会话
 */
public class SessionPoolManager {

    private static final Map<String, SessionProvider> SESSIONS = new ConcurrentHashMap<>();

    private SessionPoolManager() {
    }

    /**
     * 登记会话, 没有会话id时分配一个
     *
     * @return 会话id
     */
    public static String addSessionID(SessionProvider session) {
        String id = session.getSessionID();
        if (id == null || id.isEmpty()) {
            // The generated id is written back so the session and the registry agree on it.
            id = UUID.randomUUID().toString();
            session.setSessionID(id);
        }
        // A session already stored under the same id is replaced, and is not released by this
        // call.
        SESSIONS.put(id, session);
        return id;
    }

    public static boolean hasSessionID(String sessionID) {
        // ConcurrentHashMap rejects null keys with an exception, so null is answered directly as
        // absent.
        return sessionID != null && SESSIONS.containsKey(sessionID);
    }

    /**
     * @return 该id的会话; 不存在或类型不符时为null
     */
    public static <T> T getSessionIDInfor(String sessionID, Class<T> type) {
        if (sessionID == null) {
            return null;
        }
        SessionProvider session = SESSIONS.get(sessionID);
        // isInstance is false for null, so both a missing id and a session of another type give
        // null.
        return type.isInstance(session) ? type.cast(session) : null;
    }

    /**
     * 移除会话并释放其资源
     */
    public static void closeSession(String sessionID) {
        if (sessionID == null) {
            return;
        }
        // remove is atomic, so when several threads close the same id only one receives the
        // session and releases it.
        SessionProvider session = SESSIONS.remove(sessionID);
        if (session != null) {
            session.release();
        }
    }

    /**
     * @return 当前所有会话id
     */
    public static List<String> getSessionIDs() {
        // The result is a copy; sessions added or closed afterwards do not change it.
        return new ArrayList<>(SESSIONS.keySet());
    }
}
