/*
 * Lists the template sessions in this node's session pool, one map per session, through a single
 * eagerly created instance. Each call walks the current session ids, looks up each one as a
 * SessionProvider and copies five of its fields into a fresh list.
 */
package com.fr.decision.system.monitor;

import com.fr.stable.web.SessionProvider;
import com.fr.web.core.SessionPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前打开的模板会话
 */
public class EstimateMonitor {

    private static final EstimateMonitor INSTANCE = new EstimateMonitor();

    private EstimateMonitor() {
    }

    public static EstimateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * @return 本节点每个模板会话一行: 会话id、模板路径、标题、开始和最近访问时间
     */
    public List<Map<String, Object>> getVisitInfoFromSession() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String sessionID : SessionPoolManager.getSessionIDs()) {
            SessionProvider session = SessionPoolManager.getSessionIDInfor(sessionID, SessionProvider.class);
            // An id that yields no SessionProvider is skipped, so the list can be shorter than the
            // set of ids.
            if (session == null) {
                continue;
            }
            // The keys are fixed strings that callers read, so renaming one changes the shape of
            // every row.
            Map<String, Object> info = new HashMap<>();
            info.put("sessionID", sessionID);
            info.put("template", session.getRelativePath());
            info.put("title", session.getWebTitle());
            info.put("startTime", session.getStartTime());
            info.put("lastAccessTime", session.getLastAccessTime());
            result.add(info);
        }
        return result;
    }
}
