/*
 * Tracks one client: its identity, its current status and a checker that decides when that status
 * should change. LocalStatusManager owns these objects and updates them through resetStatus on
 * heartbeats and through changeStatusIfNeeded on each timer tick.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.net.StatusManagerConfig;
import com.lorbenex.polars.net.StatusRegisterInfo;

public class StatusManger {
    /**
     * Shared sentinel for unknown identities; its EmptyChecker keeps it Missing forever.
     */
    public final static StatusManger MISSING = new StatusManger(StatusIdentity.createRandom(), Status.Missing, new EmptyChecker());

    private final StatusIdentity id;
    /**
     * Volatile so that a write made on one thread is seen by readers on other threads.
     */
    private volatile Status status;
    private final StatusChecker tester;


    private StatusManger(StatusIdentity id, Status status, StatusChecker tester) {
        this.id = id;
        this.status = status;
        this.tester = tester;
    }

    public static StatusManger create(StatusIdentity identity, Status status, StatusRegisterInfo info, StatusManagerConfig config) {
        return new StatusManger(identity, status, new SimpleTimeIntervalChecker(config.getHeartBeatCheckLimitMs()));
    }

    public static StatusManger create(StatusRegisterInfo info, StatusManagerConfig config) {
        return new StatusManger(StatusIdentity.createRandom(), Status.Online, new SimpleTimeIntervalChecker(config.getHeartBeatCheckLimitMs()));
    }


    public Status getStatus() {
        return status;
    }

    public StatusIdentity getId() {
        return id;
    }


    public void changeStatusIfNeeded(StatusChangeFunction function) {
        Status to = tester.check(status);
        if (to != status) {
            // The status is updated in finally, so a failing callback still moves the entry to its
            // new status and the same change is not reported again on the next tick.
            try {
                function.apply(id, status, to);
            } finally {
                status = to;
            }
        }
    }

    public void resetStatus(Status status) {
        // Resetting the checker here restarts the heartbeat window at the same time the new status
        // is set.
        tester.reset();
        this.status = status;
    }
}
