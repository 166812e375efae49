/*
 * Runs SQL scripts for terminals in per-terminal, per-catalog session contexts and lets callers
 * poll logs and results by session id. executeScript finds or creates the context under
 * sessionMapLock, with contexts built on a shared 50-thread pool. getExecutionLog and
 * getExecutionResults read the same map under the same lock. A background thread wakes every 5
 * minutes, removes idle contexts whose last execution is over 30 minutes old, and releases them
 * after leaving the lock. close stops that thread and shuts the pool down; an id no longer in the
 * map is reported as Expired.
 */
package com.lorbenex.polars.visual.terminal;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.lake.PolarsDataLakeManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.visual.module.LogInfo;
import com.lorbenex.polars.visual.module.SqlResult;

import java.io.Closeable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.iceberg.relocated.com.google.common.collect.Lists;
import org.apache.iceberg.relocated.com.google.common.collect.Maps;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisualTerminalManager implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(VisualTerminalManager.class);
    private final AtomicLong threadPoolCount = new AtomicLong();
    private final DBManagerService dbManagerService;
    private final PolarsDataLakeManager polarsDataLakeManager;
    /**
     * Minutes since the last execution after which an idle session is removed.
     */
    private final int sessionTimeout = 30;
    /**
     * Minutes between clean passes.
     */
    private final int sessionTimeoutCheckInterval = 5;
    private final int resultLimits;
    private final Object sessionMapLock = new Object();
    private final Map<String, TerminalSessionContext> sessionMap = Maps.newHashMap();
    /**
     * Fixed at 50 threads with an unbounded queue, so extra work waits instead of being rejected;
     * threads are named terminal-execute-1, terminal-execute-2 and so on.
     */
    private final ThreadPoolExecutor executionPool = new ThreadPoolExecutor(50, 50, 30, TimeUnit.MINUTES, new LinkedBlockingQueue<>(),
            r -> new Thread(null, r, "terminal-execute-" + threadPoolCount.incrementAndGet())
    );
    private final Thread cleanThread;
    private volatile boolean stop;

    public VisualTerminalManager(DBManagerService dbManagerService, PolarsDataLakeManager polarsDataLakeManager, int resultLimit) {
        this.dbManagerService = dbManagerService;
        this.polarsDataLakeManager = polarsDataLakeManager;
        this.resultLimits = resultLimit;
        // Lets even core threads end after 30 idle minutes, so an unused manager keeps no
        // execution threads alive.
        this.executionPool.allowCoreThreadTimeOut(true);
        this.cleanThread = new Thread(new SessionCleanTask());
        this.cleanThread.setName("terminal-session-gc");
        cleanThread.start();
        stop = false;
    }

    public String executeScript(String terminalId, String catalog, String script) {
        // The catalog must exist before any session is created for it.
        Preconditions.checkArgument(polarsDataLakeManager.getCatalogManager().getCatalog(catalog).isPresent(), "Can't find catalog : " + catalog);
        String sessionId = getSessionId(terminalId, catalog);
        TerminalSessionContext context;
        synchronized (sessionMapLock) {
            // Lookup and creation share one lock, so concurrent calls with the same id end up with
            // the same context.
            sessionMap.computeIfAbsent(sessionId, id -> new TerminalSessionContext(id, executionPool, dbManagerService));
            context = sessionMap.get(sessionId);
        }
        if (!context.isReadyToExecute()) {
            throw new IllegalStateException("current session is not ready to execute script. status:" + context.getStatus());
        }
        context.submit(catalog, script, resultLimits, true);
        return sessionId;
    }

    private String getSessionId(String loginId, String catalog) {
        // Example: terminal a/b with catalog lake gives a_b-lake; every slash becomes an
        // underscore, including any in the catalog.
        return (loginId + "-" + catalog).replace("/", "_");
    }

    @Override
    public void close(){
        stop = true;
        // The interrupt ends the clean thread's current or next sleep, after which the loop sees
        // stop and exits.
        cleanThread.interrupt();
        // shutdown lets queued scripts finish but accepts no new ones.
        executionPool.shutdown();
    }

    /**
     * Session clean task
     */
    private class SessionCleanTask implements Runnable {
        private static final long MINUTE_IN_MILLIS = 60 * 1000;
        @Override
        public void run() {
            LOGGER.info("Terminal Session Clean Task started");
            LOGGER.info("Terminal Session Clean Task, check interval: " + sessionTimeoutCheckInterval + " minutes");
            LOGGER.info("Terminal Session Timeout: " + sessionTimeout + " minutes");
            while (!stop) {
                // A failure in one pass is logged and the loop goes on, so cleanup keeps running.
                try {
                    List<TerminalSessionContext> sessionToRelease = checkIdleSession();
                    sessionToRelease.forEach(sessionContext -> releaseSession(sessionContext));
                    if (!sessionToRelease.isEmpty()) {
                        LOGGER.info("Terminal Session release count: " + sessionToRelease.size());
                    }
                } catch (Throwable t) {
                    LOGGER.error("error when check and release session", t);
                }
                // 5 × 60,000 gives 300,000 ms between passes.
                long sleepInMillis = sessionTimeoutCheckInterval * MINUTE_IN_MILLIS;
                try {
                    Thread.sleep(sleepInMillis);
                } catch (InterruptedException e) {
                    LOGGER.error("Interrupted when sleep", e);
                }
            }
            LOGGER.info("Terminal Session Clean Task exist!");
        }
    }

    public LogInfo getExecutionLog(String sessionId) {
        if (sessionId == null) {
            // A null or unknown id, such as one removed by the idle cleanup, is reported as
            // Expired with no logs.
            return new LogInfo(VisualTaskExecutionStatus.Expired.name(), Lists.newArrayList());
        }
        TerminalSessionContext sessionContext;
        synchronized (sessionMapLock) {
            sessionContext = sessionMap.get(sessionId);
        }
        if (sessionContext == null) {
            return new LogInfo(VisualTaskExecutionStatus.Expired.name(), Lists.newArrayList());
        }
        return new LogInfo(sessionContext.getStatus().name(), sessionContext.getLogs());
    }

    public List<SqlResult> getExecutionResults(String sessionId) {
        if (sessionId == null) {
            return Lists.newArrayList();
        }
        TerminalSessionContext context;
        synchronized (sessionMapLock) {
            context = sessionMap.get(sessionId);
        }
        if (context == null) {
            return Lists.newArrayList();
        }
        return context.getStatementResults().stream()
                .map(statement -> {
                    SqlResult sql = new SqlResult();
                    // Ids combine line number and statement text, for example line:2 - select 1.
                    sql.setId("line:" + statement.getLineNumber() + " - " + statement.getStatement());
                    sql.setColumns(statement.getColumns());
                    sql.setRowData(statement.getDataAsStringList());
                    sql.setStatus(statement.isSuccess() ? VisualTaskExecutionStatus.Finished.name() : VisualTaskExecutionStatus.Failed.name());
                    return sql;
                }).collect(Collectors.toList());
    }

    private List<TerminalSessionContext> checkIdleSession() {
        // 30 × 60 × 1000 = 1,800,000 ms, well within int range.
        final long timeoutInMillis = sessionTimeout * 60 * 1000;
        List<TerminalSessionContext> sessionToRelease;
        synchronized (sessionMapLock) {
            sessionToRelease = Lists.newArrayList();
            for (String sessionId : sessionMap.keySet()) {
                TerminalSessionContext sessionContext = sessionMap.get(sessionId);
                // Contexts for which isIdleStatus is false are never removed, whatever their last
                // execution time.
                if (sessionContext.isIdleStatus()) {
                    long idleTime = System.currentTimeMillis() - sessionContext.lastExecutionTime();
                    if (idleTime > timeoutInMillis) {
                        sessionToRelease.add(sessionContext);
                    }
                }
            }
            // Removal happens inside the lock, so a later executeScript for the same id builds a
            // new context instead of reusing one that is about to be released.
            sessionToRelease.forEach(s -> {
                TerminalSessionContext remove = sessionMap.remove(s.getSessionId());
            });
        }
        return sessionToRelease;
    }

    private void releaseSession(TerminalSessionContext sessionContext) {
        // Release errors are logged per session, so the remaining sessions are still released.
        try {
            sessionContext.release();
        } catch (Throwable t) {
            LOGGER.error("error when release session: " + sessionContext.getSessionId(), t);
        }
    }
}
