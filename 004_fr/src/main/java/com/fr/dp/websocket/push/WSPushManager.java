/*
 * Keeps the push handlers by push id and drives them from one daemon thread: a push round every
 * second and a heartbeat every minute, each first run one interval after start. Subscriptions and
 * markChange find no handler until start has run. shutdown stops the thread and forgets the
 * handlers, after which start can run again.
 */
package com.fr.dp.websocket.push;

import com.fr.dp.context.SpringContext;
import com.fr.dp.log.DPLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the websocket push handlers (the Spring beans of type AbstractWSPushDataHandler): every
 * second each handler pushes its changed data, every minute it gets a heartbeat.
 */
public enum WSPushManager {

    INSTANCE;

    private static final long PUSH_INTERVAL_MS = 1000L;

    private static final long HEARTBEAT_INTERVAL_MS = 60 * 1000L;

    /**
     * Keyed by getId, so of two beans with the same id only the one put last is kept.
     */
    private final Map<String, AbstractWSPushDataHandler<?, ?>> handlers = new ConcurrentHashMap<>();

    private ScheduledExecutorService executor;

    /**
     * The executor doubles as the started flag: a second start does nothing, and the lock stops
     * two threads from both registering and scheduling.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void start() {
        if (executor != null) {
            return;
        }
        Map<String, AbstractWSPushDataHandler> beans = SpringContext.getBeansOfType(AbstractWSPushDataHandler.class);
        for (AbstractWSPushDataHandler handler : beans.values()) {
            handlers.put(handler.getId(), handler);
        }
        // With one thread, push and heartbeat rounds never overlap; the daemon flag keeps the
        // thread from holding the JVM open.
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "FDL-WS-Push");
            thread.setDaemon(true);
            return thread;
        });
        // The delay counts from the end of a round, so a slow round pushes the next one back and
        // rounds do not pile up.
        executor.scheduleWithFixedDelay(this::pushAll, PUSH_INTERVAL_MS, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
        executor.scheduleWithFixedDelay(this::heartbeatAll, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts any round in progress; resetting executor to null is what
            // lets a later start proceed.
            executor.shutdownNow();
            executor = null;
        }
        handlers.clear();
    }

    public AbstractWSPushDataHandler<?, ?> getHandler(String id) {
        return id == null ? null : handlers.get(id);
    }

    /**
     * Marks the data of the request as changed for the handler with this push id.
     */
    public void markChange(String id, Object requestBean) {
        AbstractWSPushDataHandler<?, ?> handler = getHandler(id);
        if (handler != null && requestBean != null) {
            handler.markChange(requestBean);
        }
    }

    private void pushAll() {
        for (AbstractWSPushDataHandler<?, ?> handler : handlers.values()) {
            // Each handler is guarded so one failure neither stops the others nor escapes the
            // task, since a scheduled task that throws is never run again.
            try {
                handler.push();
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("[WS] push of %s failed", handler.getId()), e);
            }
        }
    }

    private void heartbeatAll() {
        for (AbstractWSPushDataHandler<?, ?> handler : handlers.values()) {
            try {
                handler.heartbeatCheck();
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("[WS] heartbeat of %s failed", handler.getId()), e);
            }
        }
    }
}
