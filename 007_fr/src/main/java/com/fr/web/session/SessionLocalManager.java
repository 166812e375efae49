/*
 * Holds per-thread request context: the current session (either a provider object or the ID of a
 * pooled session, looked up on each read), an SQL text buffer and a list of database metrics. All
 * four live in inheritable thread locals, so a thread started while they are set sees the same
 * values. setSession must run first on a thread: it creates a fresh buffer and metric list, and
 * until then logSql and recordSql drop their input. releaseSession removes every value, the MDC
 * template name and the referrer.
 */
package com.fr.web.session;

import com.fr.measure.metric.DBMetric;
import com.fr.stable.StringUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.third.slf4j.MDC;
import com.fr.web.core.SessionPoolManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionLocalManager {

    private static final ThreadLocal<SessionProvider> SESSION_PROVIDER_THREAD_LOCAL = new InheritableThreadLocal<SessionProvider>();
    private static final ThreadLocal<String> SESSION_ID_THREAD_LOCAL = new InheritableThreadLocal<String>();
    private static final ThreadLocal<StringBuffer> SQL_THREAD_LOCAL = new InheritableThreadLocal<StringBuffer>();
    /**
     * Inherited values are the same list reference, so parent and child threads add to one list;
     * the copy-on-write list lets that happen while getSqlTime iterates it.
     */
    private static final ThreadLocal<List<DBMetric>> SQL_LOCAL = new InheritableThreadLocal<List<DBMetric>>();

    public static SessionProvider getSession() {
        //获取当前的静态化缓存池的sessionID
        String id = SESSION_ID_THREAD_LOCAL.get();
        // A pooled ID wins over the stored provider. If the pool has since dropped the ID, the
        // fallback is the provider thread local, which setSession left null for pooled sessions,
        // so the result is null.
        if (StringUtils.isNotEmpty(id) && SessionPoolManager.hasSessionID(id)) {
            return SessionPoolManager.getSessionIDInfor(id, SessionProvider.class);
        }

        return SESSION_PROVIDER_THREAD_LOCAL.get();
    }

    public static void setSession(SessionProvider provider) {
        // Each call replaces the buffer and list, so SQL gathered under an earlier session on this
        // thread is discarded.
        SQL_THREAD_LOCAL.set(new StringBuffer());
        SQL_LOCAL.set(new CopyOnWriteArrayList<DBMetric>());
        if (provider != null) {
            String sessionID = provider.getSessionID();
            //判断sessionID是否为空且在会话池中
            if (StringUtils.isNotEmpty(sessionID) && SessionPoolManager.hasSessionID(sessionID)) {
                // Only the ID is kept, so each getSession reads the pooled copy. The provider slot
                // is nulled so an older provider cannot be returned.
                SESSION_ID_THREAD_LOCAL.set(sessionID);
                SESSION_PROVIDER_THREAD_LOCAL.set(null);
            } else {
                SESSION_ID_THREAD_LOCAL.set(null);
                SESSION_PROVIDER_THREAD_LOCAL.set(provider);
            }

            MDC.put("templateName", provider.getRelativePath());
            SessionReferrerContext.setSessionReferrer(provider.getReferrer());
        } else {
            SESSION_ID_THREAD_LOCAL.set(null);
            SESSION_PROVIDER_THREAD_LOCAL.set(null);
            SessionReferrerContext.clearSessionReferrer();
        }
    }

    public static void releaseSession() {
        MDC.remove("templateName");
        SESSION_PROVIDER_THREAD_LOCAL.remove();
        SESSION_ID_THREAD_LOCAL.remove();
        SQL_THREAD_LOCAL.remove();
        SQL_LOCAL.remove();
        SessionReferrerContext.clearSessionReferrer();
    }

    public static FinePackedException createLogPackedException(Exception e) {
        if (e == null) {
            return null;
        }

        // The wrapped session may be null when none is set.
        return new FinePackedException(e, getSession());
    }

    public static void logSql(String sql) {
        StringBuffer stringBuffer = SQL_THREAD_LOCAL.get();

        if (stringBuffer != null) {
            stringBuffer.append(sql);
        }
    }

    /**
     * @deprecated 请更加细粒度的log sql
     */
    @Deprecated
    public static String getSql() {
        StringBuffer stringBuffer = SQL_THREAD_LOCAL.get();
        return stringBuffer != null ? stringBuffer.toString() : "";
    }

    public static long getSqlTime() {
        List<DBMetric> metrics = SQL_LOCAL.get();
        if (metrics == null) {
            return 0L;
        }

        long sqlTime = 0;
        for (DBMetric metric : metrics) {
            if (metric != null) {
                // Nulls are skipped: metrics taking 12 and 30 sum to 42; with no list the result
                // is 0.
                sqlTime += metric.getSqlTime();
            }
        }

        return sqlTime;
    }

    public static List<DBMetric> getSqlMetric() {
        List<DBMetric> metrics = SQL_LOCAL.get();
        // The fresh list is not stored in the thread local, so anything added to it is lost.
        return metrics == null ? new CopyOnWriteArrayList<DBMetric>() : metrics;
    }

    public static void recordSql(DBMetric metric) {
        List<DBMetric> metrics = SQL_LOCAL.get();
        if (metrics != null) {
            metrics.add(metric);
        }
    }
}
