/*
 * Tracks session IDs in a shared concurrent map, each with the time it was first added. The
 * methods are static, so all callers share one registry. clear closes every tracked session
 * through the session pool and then empties the map. stop shuts down the single-thread scheduler
 * and then runs clear.
 */
package com.fr.dp.session;

import com.fr.plugin.context.PluginContexts;
import com.fr.web.core.SessionPoolManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

public class DPMonitorSessions {

    /**
     * k => session id, v 创建的时间戳
     */
    private final static Map<String, Long> DP_SESSIONS = new ConcurrentHashMap<>();

    /**
     * Created once, from the current plugin context, when the class loads; stop shuts it down.
     */
    private static final ScheduledExecutorService pool = PluginContexts.currentContext().newScheduledThreadPool(1);

    public static void addSession(String sessionID) {
        // putIfAbsent keeps the first timestamp, so adding an ID a second time does not reset its
        // creation time.
        DP_SESSIONS.putIfAbsent(sessionID, System.currentTimeMillis());
    }

    public static void removeSession(String sessionID) {
        DP_SESSIONS.remove(sessionID);
    }

    public static void clear() {
        for (String sessionID : DP_SESSIONS.keySet()) {
            // Each tracked session is closed in the pool before the map is emptied on the next
            // step.
            SessionPoolManager.closeSession(sessionID);
        }
        DP_SESSIONS.clear();
    }

    public static void stop() {
        pool.shutdown();
        clear();
    }
}
