/*
 * Heartbeat timeout checker: it returns Online while less than checkLimit ms have passed since
 * construction or the last reset, and Missing after that.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.net.Status;

public class SimpleTimeIntervalChecker implements StatusChecker {
    private long lastAccessTime;
    private final long checkLimit;

    public SimpleTimeIntervalChecker(long checkLimit) {
        lastAccessTime = System.currentTimeMillis();
        this.checkLimit = checkLimit;
    }

    @Override
    public Status check(Status from) {
        long current = System.currentTimeMillis();
        // With a 3000 ms limit and a reset at t=0, a check at 2999 ms gives Online and a check at
        // 3000 ms gives Missing.
        if (current - lastAccessTime < checkLimit) {
            return Status.Online;
        }
        return Status.Missing;
    }

    @Override
    public void reset() {
        lastAccessTime = System.currentTimeMillis();
    }
}
