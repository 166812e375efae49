/*
 * Master-side registry of client statuses, kept in memory and aged by heartbeats. Registration
 * creates an Online entry with a random identity. setStatus updates an existing entry and restarts
 * its heartbeat timer, or adds a new entry. A scheduled task lets each entry's checker demote it
 * to Missing. Every real transition is reported to the listeners, and entries that become Missing
 * or Offline are removed. The map exists only after start0 runs, so no call may come before start.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.lorbenex.polars.net.AbstractStatusManager;
import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusChangeListener;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.net.StatusManagerConfig;
import com.lorbenex.polars.net.StatusRegisterInfo;
import com.lorbenex.polars.net.StatusRegisterResult;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalStatusManager extends AbstractStatusManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalStatusManager.class);

    private Map<StatusIdentity, StatusManger> map;
    private final StatusManagerConfig config;
    /**
     * The pool is created together with the manager, but tasks are scheduled on it only in start0,
     * and it is shut down through the closer.
     */
    private final ScheduledExecutorService timeoutChecker = Executors.newScheduledThreadPool(2, new DefaultThreadFactory("client-timeout-checker", 1, true));


    public LocalStatusManager(StatusManagerConfig config) {
        this.config = config;
    }


    @Override
    public synchronized StatusRegisterResult register(StatusRegisterInfo info) {
        StatusManger manager = StatusManger.create(info, config);
        map.put(manager.getId(), manager);
        return StatusRegisterResult.newBuilder().setIdentity(manager.getId()).setConfig(config).build();
    }


    @Override
    public synchronized Status getStatus(StatusIdentity identity) {
        // An unknown identity falls back to the shared MISSING sentinel, so the answer is Missing
        // rather than a failed lookup.
        return map.getOrDefault(identity, StatusManger.MISSING).getStatus();
    }

    @Override
    public synchronized void setStatus(StatusIdentity identity, Status status, StatusRegisterInfo info) {
        // Each setStatus call works as a heartbeat: for a known client, resetStatus restarts its
        // timer, so the periodic check keeps it Online. Setting Offline on an unknown identity
        // adds the entry, and statusChange then removes it again.
        if (map.containsKey(identity)) {
            StatusManger clientStatusManger = map.get(identity);
            Status from = clientStatusManger.getStatus();
            clientStatusManger.resetStatus(status);
            statusChange(identity, from, status);
        } else {
            map.put(identity, StatusManger.create(identity, status, info, config));
            statusChange(identity, Status.Missing, status);
        }
    }

    private void statusChange(StatusIdentity identity, Status from, Status to) {
        // A repeated setStatus with the same status, for example Online to Online, reaches no
        // listener and leaves the entry in place.
        if (from != to) {
            try {
                for (StatusChangeListener listener : listenerList) {
                    listener.statusChange(identity, from, to);
                }
            } catch (Exception e) {
                LOGGER.error("listener status change  with exception ", e);
                throw e;
            } finally {
                // clients that went missing or offline are dropped even if a listener failed
                if (to == Status.Missing || to == Status.Offline) {
                    LOGGER.info("remove unuseable client : {}", identity);
                    map.remove(identity);
                }
            }
        }
    }


    @Override
    protected void start0() {
        super.start0();
        map = new ConcurrentHashMap<>();
        closer.register(() -> Utils.closeExecutorService(timeoutChecker));
        // The initial delay and the period are both the configured check period. With 1000 ms, the
        // first check runs one second after start and then every second.
        ScheduledFuture<?> scheduledFuture = timeoutChecker.scheduleAtFixedRate(this::checkClientStatus,
                config.getCheckStatusPeriodMs(), config.getCheckStatusPeriodMs(), TimeUnit.MILLISECONDS);
        closer.register(() -> scheduledFuture.cancel(false));
    }


    private synchronized void checkClientStatus() {
        try {
            for (StatusManger manager : map.values()) {
                // An entry may be removed from inside this loop because ConcurrentHashMap
                // iterators are weakly consistent and never throw ConcurrentModificationException.
                manager.changeStatusIfNeeded(this::statusChange);
            }
        } catch (Exception e) {
            // Logged and not rethrown: an exception escaping a scheduleAtFixedRate task would
            // suppress all later runs, so one failing listener would end periodic checking.
            LOGGER.error("check client time out failed with exception ", e);
        }
    }
}
