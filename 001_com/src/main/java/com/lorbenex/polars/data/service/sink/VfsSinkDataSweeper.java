/*
 * Runs a single scheduled thread that compares the folder's disk usage with a fraction of the byte
 * limit and, when usage is above that line, asks the file system sweeper to sweep. The constructor
 * registers the rule that decides which files may be swept. start0 must run before any periodic
 * checks happen, and the executor is registered with the closer so that closing the sweeper also
 * ends the schedule. It also holds helpers that turn a time of day into a delay, and a value type
 * that holds such a time with a period.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.ubs.store.vcs.DiskEnvMonitor;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystemSweeper;

import java.time.LocalTime;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VfsSinkDataSweeper extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(VfsSinkDataSweeper.class);

    private final long maxByteSize4Use;
    private final DiskEnvMonitor diskEnvMonitor;
    private final VirtualFileSystemSweeper virtualFileSystemSweeper;
    private final double sweepRatio;
    private final long sweepPeriod;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;

    public VfsSinkDataSweeper(long maxByteSize4Use,
                              DiskEnvMonitor diskEnvMonitor,
                              VirtualFileSystemSweeper virtualFileSystemSweeper,
                              long period,
                              double sweepRatio) {
        this.maxByteSize4Use = maxByteSize4Use;
        this.diskEnvMonitor = diskEnvMonitor;
        this.virtualFileSystemSweeper = virtualFileSystemSweeper;
        this.sweepRatio = sweepRatio;
        this.sweepPeriod = period;
        // The predicate is true only when both the last read close and the last write close are
        // more than 24 hours old. A file that was read within the last day is kept even if it has
        // not been written for a week.
        this.virtualFileSystemSweeper.registerCleanStrategy(p -> (p.getValue().getLastCloseReadTimestamp() < (System.currentTimeMillis() - DAY) && p.getValue().getLastCloseWriteTimestamp() < (System.currentTimeMillis() - DAY)));
    }

    @Override
    protected void start0() {
        this.scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Passes the executor to Utils.closeExecutorService when the sweeper is closed, so no
        // check is scheduled after close.
        this.closer.register(() -> Utils.closeExecutorService(scheduledExecutorService));
        // The first check runs immediately, then every sweepPeriod ms. A failed check does not
        // stop later runs.
        this.scheduledExecutorService.scheduleAtFixedRate(() -> {
                    try {
                        checkAndSweep();
                    } catch (RuntimeException e) {
                        LOGGER.warn("Sink data check and sweep failed, the next run retries", e);
                    }
                },
                0,
                this.sweepPeriod,
                TimeUnit.MILLISECONDS);
    }

    private void checkAndSweep() {
        long currentDiskSpaceUsage = this.diskEnvMonitor.getCurrentDiskSpaceUsage();
        // With maxByteSize4Use = 10,000,000,000 and sweepRatio 0.8, a sweep runs only when usage
        // is above 8,000,000,000 bytes. Usage exactly at that value does not trigger a sweep.
        if (currentDiskSpaceUsage > maxByteSize4Use * sweepRatio) {
            this.sweep();
        }
    }

    /**
     * Returns the milliseconds from now until the next time the clock shows hour:minute:second.
     * The current time is cut to whole seconds. If that time has already passed today, one day is
     * added. For example, at 23:00:00 with a target of 01:00:00, 3,600,000 − 82,800,000 =
     * −79,200,000, and adding 86,400,000 gives 7,200,000, which is two hours.
     */
    private long getDelayMills(int hour, int minute, int second) {
        LocalTime now = LocalTime.now();
        long nowFromZero = getMillsNumberFromZero(now.getHour(), now.getMinute(), now.getSecond());
        long settingFromZero = getMillsNumberFromZero(hour, minute, second);
        long delay = settingFromZero - nowFromZero;
        if (delay >= 0) {
            return delay;
        }
        return delay + DAY;
    }

    private long getMillsNumberFromZero(int hour, int minute, int second) {
        // Computed in int arithmetic and widened to long only on return.
        return (hour * 60 * 60 + minute * 60 + second) * 1000;
    }


    /**
     * Public, so callers can also force a sweep outside the schedule, whatever the current usage.
     */
    public void sweep() {
        this.virtualFileSystemSweeper.sweep();
    }


    /**
     * Holds a time of day and a period. The constructor checks each part inclusively: hour 0–24,
     * minute and second 0–60. The period is stored without any check.
     */
    public static class TimingInfo {
        private final short hour;
        private final short minute;
        private final short second;
        private final long period;

        public TimingInfo(short hour, short minute, short second, long period) {
            Preconditions.checkArgument(hour >= 0 && hour <= 24, "Hour filed need 0~24");
            Preconditions.checkArgument(minute >= 0 && minute <= 60, "minute filed need 0~60");
            Preconditions.checkArgument(second >= 0 && second <= 60, "second filed need 0~60");
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.period = period;
        }

        public short getHour() {
            return hour;
        }

        public short getMinute() {
            return minute;
        }

        public short getSecond() {
            return second;
        }

        public long getPeriod() {
            return period;
        }
    }
}
