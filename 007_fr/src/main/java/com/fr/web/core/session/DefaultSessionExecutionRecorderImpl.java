/*
 * Counts two kinds of runs, BoxCE and BE, per session ID. The collect methods create a
 * SessionExecutionStatus on first use and record the cost time in it. The get methods read its
 * counts, remove drops the whole entry, and the sampling calls do nothing.
 */
package com.fr.web.core.session;

import com.fr.web.core.SessionExecutionStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缺省实现的SessionExecutionRecorder
 * 不会管理sessionid的生成规则，也不管理是否集群等问题，只在内存中按sessionId记录运行状态
 */
public class DefaultSessionExecutionRecorderImpl extends AbstractSessionExecutionRecorder {

    /**
     * A concurrent map with initial capacity 500, so collect, get and remove can run on different
     * threads without outside locking.
     */
    private final Map<String, SessionExecutionStatus> sessionHelper = new ConcurrentHashMap<>(500);

    @Override
    public void collectBoxCE(String sessionId, int costTime) {
        // computeIfAbsent creates the status atomically, so two first calls for one ID record into
        // the same object; a null ID throws here, since ConcurrentHashMap rejects null keys.
        sessionHelper.computeIfAbsent(sessionId, key -> new SessionExecutionStatus())
                .recordBoxCE(costTime);
    }

    @Override
    public void remove(String sessionId) {
        sessionHelper.remove(sessionId);
    }

    @Override
    public long getBoxCECount(String sessionId) {
        // Checked before the lookup because ConcurrentHashMap.get throws on a null key; a null or
        // unknown ID both report 0.
        if (sessionId == null) {
            return 0L;
        }
        SessionExecutionStatus status = sessionHelper.get(sessionId);
        return status == null ? 0L : status.getBoxCECount();
    }

    @Override
    public void collectBE(String sessionId, int costTime) {
        sessionHelper.computeIfAbsent(sessionId, key -> new SessionExecutionStatus())
                .recordBE(costTime);
    }

    @Override
    public long getBECount(String sessionId) {
        if (sessionId == null) {
            return 0L;
        }
        SessionExecutionStatus status = sessionHelper.get(sessionId);
        return status == null ? 0L : status.getBECount();
    }

    @Override
    public void sampleBoxCE(String sessionid, Object id) {
        // do nothing
    }

    @Override
    public void sampleBE(String sessionid, Object sessionworker) {
        // do nothing
    }

}
